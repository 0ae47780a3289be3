package brariza.framework.online.channel.core.command;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.web.HttpNullView;
import brariza.framework.online.channel.web.NullView;

/**
 * 요청 파라미터로 지정된 메소드를 Request 당 한번 실행하고, 그 외에는 onLoad 를 실행하는 Command.
 */
public abstract class BehindCommand extends AbstractCommand {

    /**
     * 기본은 onLoad 이고, 이 값이 조정되면 지정된 메소드를 실행한다.
     */
    private static final String MODE = "m";

    /**
     * Behind 컴포넌트에 대한 관련 정보
     */
    private static final String BEHIND_CONFIG = "behind-config";

    /**
     * Request 에서 한번 더 수행하는 경우를 방지하기 위해 사용하는 키값.
     */
    private static final String PROCESSED_ONCE = "processed-once";

    /**
     * 모드가 지정되지 않았거나 지정된 메소드의 결과가 Null View 인 경우에 실행된다.
     */
    public abstract IResponseContext onLoad(IRequestContext requestCtx, ICommandViewMap cmdViewMap) throws BaseException;

    /**
     * @see brariza.framework.online.channel.core.command.AbstractCommand#execute(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.ICommandViewMap)
     */
    public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap viewMap) throws BaseException {
        String mode = getMode(requestCtx);

        // 일단 onLoad() 가 아닌 다른 메소드가 지정된 경우에는 Java Reflection API 를 이용하여 실행한다.
        if (mode != null && !mode.equals("") && !hasProcessedOnce(requestCtx)) {
            setProcessedOnce(requestCtx);
            try {
                Method method = this.getClass().getMethod(mode, new Class[] { IRequestContext.class, ICommandViewMap.class });
                IResponseContext result = (IResponseContext) method.invoke(this, new Object[] { requestCtx, viewMap });

                IView view = viewMap.getView(result.getViewId());
                if (!(view instanceof HttpNullView) && !(view instanceof NullView))
                    return result;
            }
            catch (NoSuchMethodException e) {
                throw new SystemRuntimeException("SKFS4031", new String[] { "no such method found" }, e);
            }
            catch (InvocationTargetException e) {
                throw new SystemRuntimeException("SKFS4031", new String[] { "(see cause)" }, e.getTargetException());
            }
            catch (IllegalAccessException e) {
                throw new SystemRuntimeException("SKFS4031", new String[] { "illegal access to a method" }, e);
            }
        }

        return onLoad(requestCtx, viewMap);
    }

    /**
     * Behind 에서 어떤 모드로 동작할 것인지 커맨드의 입장에서 요청한 값을 반환한다.
     * @param requestCtx
     * @return
     */
    public String getMode(IRequestContext requestCtx) {
        Object reqObj = requestCtx.getReadProtocol();
        if (reqObj instanceof HttpServletRequest) {
            HttpServletRequest request = (HttpServletRequest) reqObj;
            return request.getParameter(MODE);
        }
        return null;
    }

    /**
     * 현재 커맨드의 행위를 위하여 필요한 자원 정보들을 반환한다.
     * @param requestCtx
     * @return
     */
    protected Properties getProperties(IRequestContext requestCtx) {
        return (Properties) ((HttpServletRequest) requestCtx.getReadProtocol()).getAttribute(BEHIND_CONFIG);
    }

    /**
     * Request 통해서 한번 처리한 것에 대한 키 체크를 덧붙인다.
     */
    private void setProcessedOnce(IRequestContext requestCtx) {
        ((HttpServletRequest) requestCtx.getReadProtocol()).setAttribute(PROCESSED_ONCE, true);
    }

    /**
     * Request 통해서 한번 처리했는 지 반환한다.
     */
    private boolean hasProcessedOnce(IRequestContext requestCtx) {
        Boolean flag = (Boolean) ((HttpServletRequest) requestCtx.getReadProtocol()).getAttribute(PROCESSED_ONCE);
        return flag != null ? flag.booleanValue() : false;
    }
}
