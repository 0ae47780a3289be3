package brariza.framework.core.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ServiceLoader;

import javax.servlet.ServletContext;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.message.IMessage;
import brariza.framework.core.message.IMessageManager;
import brariza.framework.core.parameter.IBizParamManager;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.parameter.IWasInstanceManager;
import brariza.framework.core.parameter.WasInstance;
import brariza.framework.core.service.internal.DefaultEJBHomeFactory;

import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 프레임워크 공통 유틸리티. 시스템 속성, 레지스트리의 관리자(설정, 파라미터, 메시지, WAS 인스턴스),
 * 웹 컨텍스트 빈 조회를 한곳에서 제공한다.
 */
public class BaseUtils {

	/** 프레임워크 홈 디렉토리 시스템 속성 */
	public static final String FWK_HOME = "BRARIZA_HOME";

	/** 시스템(WAS 인스턴스) ID 시스템 속성 */
	public static final String FWK_ID = "system.id";

	/** 실행 모드 속성 (AppUtils: app.properties 또는 시스템 속성) */
	public static final String RUNTIME_MODE = "runtime.mode";

	private BaseUtils() {
	}

	public static String getFwkHome() {
		return System.getProperty(FWK_HOME);
	}

	public static String getFwkId() {
		return System.getProperty(FWK_ID);
	}

	/**
	 * 현재 WAS 인스턴스 ID. 설정/WAS 정보 조회와 같이 system.id 를 인스턴스 ID 로 쓴다.
	 */
	public static String getCurrentWasInstanceId() {
		return getFwkId();
	}

	/**
	 * WAS 인스턴스 정보. 관리자가 등록되지 않았으면 null.
	 */
	public static WasInstance getWasInstance(String wasInstanceId) {
		IWasInstanceManager manager = (IWasInstanceManager) lookupIfPresent(ServiceConstants.WAS_INSTANCE);
		return manager == null ? null : manager.getWasInstance(wasInstanceId);
	}

	/**
	 * 설정 값. 설정 관리자가 아직 없으면 null.
	 */
	public static String getConfiguration(String key) {
		IConfigurationManager manager = (IConfigurationManager) lookupIfPresent(ServiceConstants.CONFIGURATION);
		return manager == null ? null : manager.getConfig(key);
	}

	/**
	 * 업무 파라미터 값. 파라미터 관리자가 아직 없으면 null.
	 */
	public static String getParameter(String groupId, String key) {
		IBizParamManager manager = (IBizParamManager) lookupIfPresent(ServiceConstants.PARAMETER);
		return manager == null ? null : manager.getParam(groupId, key);
	}

	public static String getMessage(String msgId, Locale locale) {
		return getMessage(msgId, locale, null);
	}

	/**
	 * 메시지 문자열. 메시지 관리자나 메시지가 없으면 메시지 ID 를 그대로 돌려준다.
	 */
	public static String getMessage(String msgId, Locale locale, String[] params) {
		IMessageManager manager = (IMessageManager) lookupIfPresent(ServiceConstants.MESSAGE);
		IMessage message = manager == null ? null : manager.getMessage(msgId, locale);
		if (message == null || message.getName() == null) {
			return msgId;
		}
		return message.getName(params);
	}

	public static Locale getDefaultLocale() {
		return Locale.getDefault();
	}

	/**
	 * "ko", "ko_KR", "ko_KR_xx" 형식을 Locale 로 바꾼다. null 이나 빈 문자열은 기본 Locale.
	 */
	public static Locale asLocale(String localeXd) {
		if (localeXd == null || localeXd.trim().length() == 0) {
			return getDefaultLocale();
		}
		String[] parts = localeXd.trim().split("[_-]", 3);
		if (parts.length == 1) return new Locale(parts[0]);
		if (parts.length == 2) return new Locale(parts[0], parts[1]);
		return new Locale(parts[0], parts[1], parts[2]);
	}

	public static String getDefaultEncoding() {
		return System.getProperty("file.encoding");
	}

	public static String getRuntimeMode() {
		return AppUtils.getProperty(RUNTIME_MODE);
	}

	public static boolean isLocalRuntime() {
		return "local".equalsIgnoreCase(getRuntimeMode());
	}

	public static boolean isDevelopementRuntime() {
		return "dev".equalsIgnoreCase(getRuntimeMode());
	}

	/**
	 * 쉼표로 나눈 항목들(앞뒤 공백 제거, 빈 항목 제외).
	 */
	public static Collection<String> asCollectionByComma(String value) {
		List<String> list = new ArrayList<String>();
		if (value == null) return list;
		String[] tokens = value.split(",");
		for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i].trim();
			if (token.length() > 0) list.add(token);
		}
		return list;
	}

	public static boolean isNotEmpty(Collection<?> collection) {
		return collection != null && !collection.isEmpty();
	}

	/**
	 * 클래스패스의 META-INF/services 에 등록된 첫 번째 구현 객체. 없으면 null.
	 */
	public static Object getPlugin(Class<?> type) {
		Iterator<?> it = ServiceLoader.load(type).iterator();
		return it.hasNext() ? it.next() : null;
	}

	/**
	 * 웹 컨텍스트(CustomContextLoaderListener 가 만든, 부모가 레지스트리인 컨텍스트)의 빈.
	 */
	public static Object lookupWebComponent(String id, ServletContext servletContext) {
		return WebApplicationContextUtils.getRequiredWebApplicationContext(servletContext).getBean(id);
	}

	/**
	 * 지정한 WAS 인스턴스의 EJB Home.
	 */
	public static Object getRemoteEjbHome(String wasInstanceId, String jndiName, Class<?> homeClass) {
		return new DefaultEJBHomeFactory(wasInstanceId).lookupEJBHome(jndiName, homeClass);
	}

	/**
	 * 컴포넌트 메타 파일 옆의 리소스(bizunit, xsql, classes) 디렉토리: 메타 파일이 있는 디렉토리.
	 */
	public static File getComponentResourceDirectory(File componentMetadataFile) {
		return componentMetadataFile.getAbsoluteFile().getParentFile();
	}

	public static Throwable getRootCause(Throwable th) {
		Throwable root = th;
		while (root != null && root.getCause() != null && root.getCause() != root) {
			root = root.getCause();
		}
		return root;
	}

	public static String getExceptionStackTrace(Throwable th) {
		return ExceptionUtil.toString(th);
	}

	private static Object lookupIfPresent(String id) {
		if (ComponentRegistry.isStarted() && ComponentRegistry.hasComponent(id)) {
			return ComponentRegistry.lookup(id);
		}
		return null;
	}
}
