package brariza.framework.online.channel.handler.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import brariza.framework.core.log.AuditManager;
import brariza.framework.core.log.ISystemLog;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.prototype.IRefresh;
import brariza.framework.online.channel.handler.IRequestHandler;
import brariza.framework.online.channel.handler.IRequestHandlerFactory;

/**
 * <pre>
 * IRequestHandler를 생성하여 제공하는 기능을 가진다.
 * IRequestHandler를 생성하기 위한 정보에 대한 업데이트와
 * 생성된 IRequestHandler를 컨테이너에서 조회하는 기능을 가지고 있다.
 * </pre>
 */
public class DefaultRequestHandlerFactory extends AbsFwkService implements IRefresh, IRequestHandlerFactory {

    // 등록된 핸들러중에서 맵핑된 핸들러가 없을경우 기본으로 리턴시키는 핸들러이다.("*" 와 같이 모든 요청에  대한 기본 핸들러)
    private IRequestHandler defaultHandler = null;

    // key : requestURI(요청 분류명,링크명,메뉴명 등), value : IRequestHandler
    private Map             handlerMap     = null;

    /*
     * (non-Javadoc)
     * @see brariza.framework.core.prototype.AbsFwkService#init()
     */
    @Override
    public void init() {

        ISystemLog sysLog = AuditManager.getSystemLog();

        // 등록된 Handler 를 조회하여 시스템 로그로 남긴다.
        if (handlerMap == null) {
            sysLog.log(getServiceId(), "02", getClass(),
                    "IRequestHandler Map is null");
        } else {
            Iterator iter = handlerMap.keySet().iterator();
            while (iter.hasNext()) {
                String uri = (String) iter.next();
                IRequestHandler handler = getHandler(uri);
                sysLog.log(getServiceId(), "02", getClass(), uri
                        + " URI -- " + handler);
            }
        }
        super.init();
    }

    /*
     * (non-Javadoc)
     * @see brariza.framework.core.prototype.AbsFwkService#destroy()
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * default 핸들러를 설정한다.
     * 
     * @see brariza.framework.online.channel.handler.IRequestHandlerFactory#setDefaultHandler(brariza.framework.online.channel.handler.IRequestHandler)
     * @param handler
     */
    public void setDefaultHandler(IRequestHandler handler) {
        defaultHandler = handler;

    }

    /**
     * 핸들러리스트(key 요청uri, value 핸들러)를 설정한다
     * 
     * @param handlerMap
     * @see brariza.framework.online.channel.handler.IRequestHandlerFactory#setHandlerMap(java.util.Map)
     */
    public void setHandlerMap(Map handlerMap) {
        this.handlerMap = handlerMap;

    }

    /**
     * 요청하는 요청분류명에 대한 핸들러를 리턴한다.
     * 요청분류명에 핸들러가 없으면 default 핸들러를 리턴한다.
     * 
     * @see brariza.framework.online.channel.handler.IRequestHandlerFactory#getHandler(java.lang.String)
     * @param requestURI
     * @return IRequestHandler
     */
    public IRequestHandler getHandler(String requestURI) {

        if (handlerMap == null) {
            ISystemLog sysLog = AuditManager.getSystemLog();
            sysLog.log(getServiceId(), "99", getClass(),
                    "IRequestHandler Map is null");
            return null;
        }
        IRequestHandler handler = (IRequestHandler) handlerMap.get(requestURI);
        if (handler == null) {
            if (defaultHandler == null) {
                ISystemLog sysLog = AuditManager.getSystemLog();
                sysLog.log(getServiceId(), "99", getClass(),
                        "The IRequestHandler object about " + "\"" + requestURI + "\""
                                + "(requestURI) or default is null.");
                return null;
            } else {
                return defaultHandler;
            }

        }
        return handler;

    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return getClass().getName() + " " + handlerMap;
    }

    /**
     * 핸들러 개수를 리턴한다.
     * 
     * @see brariza.framework.online.channel.handler.IRequestHandlerFactory#getHandlerCount()
     * @return 정의된 핸들러 개수
     */
    public int getHandlerCount() {

        if (handlerMap == null) {
            return 0;
        }
        return handlerMap.size();

    }

    /**
     * 아무 작업도 하지 않는다.
     * 
     * @see brariza.framework.core.prototype.IRefresh#refresh()
     */
    public void refresh() {
    }

    /**
     * 아무 작업도 하지 않는다.
     * 
     * @see brariza.framework.core.prototype.IRefresh#refresh(java.lang.String)
     * @param key
     */
    public void refresh(String key) {
    }

    /**
     * 핸들러리스트(key 요청uri, value 핸들러)에 핸들러를 추가한다.
     * 
     * @see brariza.framework.online.channel.handler.IRequestHandlerFactory#addHandler(java.lang.String,
     * brariza.framework.online.channel.handler.IRequestHandler)
     * @param key
     * @param requestHandler
     */
    public void addHandler(String key, IRequestHandler requestHandler) {
        if (handlerMap == null) {
            handlerMap = new HashMap();
        }
        if (handlerMap.containsKey(key)) {
            log.warn("HandlerMap Key ['" + key
                    + "']가 이미 존재합니다. 기존 Key값을 신규 설정값으로 변경합니다.");
        }

        handlerMap.put(key, requestHandler);
    }

}
