package brariza.framework.online.channel.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import brariza.framework.core.Constants;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.ITerminal;
import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 웹 채널 공통 유틸리티: 요청 경로, 세션 사용자, 결과를 태그에 넘기는 request 속성, 다운로드 헤더.
 */
public class WebUtils {

    /** RequestDispatcher.include 때 컨테이너가 넣는 path info 속성 */
    private static final String INCLUDE_PATH_INFO = "javax.servlet.include.path_info";

    private WebUtils() {
    }

    /**
     * 서블릿 경로. include 된 요청이면 include 대상의 서블릿 경로.
     */
    public static String getServletPath(HttpServletRequest request) {
        String includePath = (String) request.getAttribute(Constants.SERVLET_INCLUDE);
        return includePath != null ? includePath : request.getServletPath();
    }

    /**
     * 커맨드 ID: 웹 애플리케이션 안에서의 요청 경로 (서블릿 경로 + path info), 예: "/login.cmd".
     */
    public static String getCommandId(HttpServletRequest request) {
        String pathInfo;
        if (request.getAttribute(Constants.SERVLET_INCLUDE) != null) {
            pathInfo = (String) request.getAttribute(INCLUDE_PATH_INFO);
        } else {
            pathInfo = request.getPathInfo();
        }
        return pathInfo == null ? getServletPath(request) : getServletPath(request) + pathInfo;
    }

    public static boolean isMultipartContent(HttpServletRequest request) {
        return ServletFileUpload.isMultipartContent(request);
    }

    /**
     * User-Agent 헤더에 ITerminal.AGENT_NAME_LIST 의 이름이 있으면 그 에이전트 유형, 없으면 defaultType.
     */
    public static int getUserAgentType(HttpServletRequest request, int defaultType) {
        String agent = request.getHeader("User-Agent");
        if (agent != null) {
            for (int i = 0; i < ITerminal.AGENT_NAME_LIST.length; i++) {
                if (agent.indexOf(ITerminal.AGENT_NAME_LIST[i]) >= 0) {
                    return ITerminal.AGENT_LIST[i];
                }
            }
        }
        return defaultType;
    }

    /**
     * 페이지의 Locale: 세션 사용자의 Locale, 없으면 기본 Locale.
     */
    public static Locale getLocale(PageContext pageContext) {
        IUserInfo userInfo = getSessionUserInfo((HttpServletRequest) pageContext.getRequest());
        if (userInfo != null && userInfo.getLocale() != null) {
            return userInfo.getLocale();
        }
        return BaseUtils.getDefaultLocale();
    }

    public static String getContextPath(PageContext pageContext) {
        return ((HttpServletRequest) pageContext.getRequest()).getContextPath();
    }

    /**
     * 세션의 로그인 사용자 (Constants.USER). 세션이 없거나 로그인하지 않았으면 null.
     */
    public static IUserInfo getSessionUserInfo(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        return session == null ? null : (IUserInfo) session.getAttribute(Constants.USER);
    }

    public static void setSessionUserInfo(HttpServletRequest request, IUserInfo userInfo) {
        request.getSession(true).setAttribute(Constants.USER, userInfo);
    }

    /**
     * 기존 세션을 새 ID 의 세션으로 바꾼다 (로그인 전). 기존 세션의 속성은 새 세션으로 옮긴다.
     */
    public static void renewSession(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        if (session == null) return;
        Map<String, Object> attrs = new HashMap<String, Object>();
        Enumeration attrNames = session.getAttributeNames();
        while (attrNames.hasMoreElements()) {
            String attrName = (String) attrNames.nextElement();
            attrs.put(attrName, session.getAttribute(attrName));
        }
        session.invalidate();
        HttpSession newSession = request.getSession(true);
        for (Map.Entry<String, Object> attr : attrs.entrySet()) {
            newSession.setAttribute(attr.getKey(), attr.getValue());
        }
    }

    /**
     * 결과 데이터셋 (태그가 읽는 Constants.RESULT_DATASET).
     */
    public static void setResultDataObject(HttpServletRequest request, Object resultData) {
        request.setAttribute(Constants.RESULT_DATASET, resultData);
    }

    public static void setResultTransaction(HttpServletRequest request, ITransaction transaction) {
        request.setAttribute(Constants.TRANSACTION_INFO, transaction);
    }

    /**
     * 결과의 업로드 파일 레퍼런스 목록 (Constants.UPLOADED_FILE). null 이면 설정하지 않는다.
     */
    public static void setResultUploadedFileReferences(HttpServletRequest request, List<?> files) {
        if (files != null) {
            request.setAttribute(Constants.UPLOADED_FILE, files);
        }
    }

    /**
     * 파일 다운로드 응답 헤더. 파일명은 UTF-8 URL 인코딩한다.
     */
    public static void presetForDownload(HttpServletRequest request, HttpServletResponse response, String fileName)
            throws UnsupportedEncodingException {
        String encoded = URLEncoder.encode(fileName == null ? "" : fileName, "UTF-8").replace("+", "%20");
        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition", "attachment; filename=\"" + encoded + "\"; filename*=UTF-8''" + encoded);
    }
}
