package brariza.framework.online.channel.core.command;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.CertificationFailedException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.StringUtils;
import brariza.framework.online.biz.auth.IAuthManager;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.web.RequestView;

import org.apache.commons.logging.Log;

/**
 * <pre>
 * 로그인 인증처리를 위한 커맨드로서, 인증 관련 업무로직을 수행한다.
 * 사용자는
 * 로그인 처리할 사용자 ID(id)와 암호(password), 로그인 후 이동할 페이지(nextpage), 에러 발생시 페이지(errorpage), Locale(locale)을
 * 전달받아 인증처리 성공/실패시 사전에 설정된 View로 이동한다.
 * 선택된 ICommandViewMap에서 getView()를 통해 success/fail에 대한 IView를 꺼내와서 uri를 setting후 ViewMap을 등록한다.
 * 
 */
public class LoginCommand extends AbstractCommand {

    private static final String ID       = "id";
    private static final String PASSWORD = "password";
    private static final String LOCALE   = "locale";
    private static final String NEXTPAGE = "nextpage";
    private static final String ERRORPAGE = "errorpage";

    private String              loginIdKey    = "J_USERNAME";
    private String              passwdKey     = "J_PASSWORD";
    private String              localeKey     = "J_LANGUAGE";
    private String              nextMainPageKey  = "J_NEXTPAGE";
    private String              nextErrorPageKey  = "J_ERRORPAGE";

    private String              SUCCESS   = "SUCCESS";
    private String              FAIL    = "FAIL";

    private Log                 logger        = LogManager.getFwkLog();

    /**
     * Login을 위한 parameter key 설정
     * 
     * @param p
     *            (문자열 로그인ID파라미터, 암호 파라미터, 로케일값 파라미터, 로그인후 이동할 페이지 파라미터, 에러 페이지 파라미터)
     */
    public void setKeys(Properties p) {
        loginIdKey = p.containsKey(ID) ? p.getProperty(ID) : loginIdKey;
        passwdKey = p.containsKey(PASSWORD) ? p.getProperty(PASSWORD) : passwdKey;
        localeKey = p.containsKey(LOCALE) ? p.getProperty(LOCALE) : localeKey;
        nextMainPageKey = p.containsKey(NEXTPAGE) ? p.getProperty(NEXTPAGE) : nextMainPageKey;
        nextErrorPageKey = p.containsKey(ERRORPAGE) ? p.getProperty(ERRORPAGE) : nextErrorPageKey;
    }

    /**
     * @see brariza.framework.online.channel.core.ICommand#execute(IRequestContext, ICommandViewMap)
     * @param requestCtx
     * @param cmdViewMap
     * @return
     * @throws BaseException
     * @throws BaseRuntimeException
     */
    public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap)
            throws BaseException, BaseRuntimeException {

        IDataSet requestData = (IDataSet) requestCtx.getBizData();

        String loginId = requestData.getField(loginIdKey);
        String passwd = requestData.getField(passwdKey);
        String locale = requestData.getField(localeKey);
        String mainPage = requestData.getField(nextMainPageKey);
        String errorPage = requestData.getField(nextErrorPageKey);

        // 요청 데이터 디버그 로그 (암호는 남기지 않는다)
        if (logger.isDebugEnabled()) {
            logger.debug(">>===================================================="); //$NON-NLS-1$
            logger.debug("check request data at LoginController"); //$NON-NLS-1$
            logger.debug("Login id = " + loginId); //$NON-NLS-1$
            logger.debug("Password = ******"); //$NON-NLS-1$
            logger.debug("Locale = " + locale); //$NON-NLS-1$
            logger.debug("Next Main page = " + mainPage); //$NON-NLS-1$
            logger.debug("Next Error Page = " + errorPage); //$NON-NLS-1$
            logger.debug("<<===================================================="); //$NON-NLS-1$
        }
        // 뷰 설정
        // 기존 설정된 성공뷰를 기준으로 동적으로 이동할 기본페이지(로그인후 이동할 입력페이지)를 추가하여 성공뷰를 구성함 
        IView successView =  cmdViewMap.getView(SUCCESS);
        if (!StringUtils.isEmpty(mainPage)) successView = new RequestView(mainPage);

        IView failView =  cmdViewMap.getView(FAIL);
        if (!StringUtils.isEmpty(errorPage)) failView = new RequestView(errorPage);

        // 성공, 실패 View를 다시 등록
        Map viewMap = new HashMap();
        viewMap.put(SUCCESS, successView);
        viewMap.put(FAIL, failView);
        cmdViewMap.setViewMap(viewMap);

        // Biz ResponseData 설정
        IDataSet responseData = new DataSet();

        IAuthManager authManager = (IAuthManager) ComponentRegistry
                .lookup(ServiceConstants.BIZ_AUTH);

        // 인증처리 성공/실패 처리
        try {
            authManager.login(loginId, passwd, locale, requestCtx.getReadProtocol(), requestCtx
                    .getWriteProtocol());
        }catch (CertificationFailedException e) {
            if (logger.isErrorEnabled()) {
                logger.debug("Exception Caughted. in LoginController", e); //$NON-NLS-1$
            }
            return getResponseContext(FAIL, requestCtx, responseData, cmdViewMap);
        }

        return getResponseContext(SUCCESS, requestCtx, responseData, cmdViewMap);
    }
}
