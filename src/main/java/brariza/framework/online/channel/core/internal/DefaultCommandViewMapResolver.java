package brariza.framework.online.channel.core.internal;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import brariza.framework.core.log.LogManager;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.ICommandViewMapResolver;
import brariza.framework.online.channel.core.IView;

import org.apache.commons.logging.Log;

/**
 * ICommandViewMapResolver 기본 구현 클래스이다. 커맨드 아이디 및 발생한 예외에 따라서, 적절한 커맨드 뷰 맵을 반환한다.
 * 만일 등록된 커맨드 뷰 맵이 없다면, 설정된 기본 커맨드 뷰 맵 객체를 반환한다.
 * 
 */
public class DefaultCommandViewMapResolver implements ICommandViewMapResolver {
	private final Log logger = LogManager.getFwkLog();
	private IView defaultErrorView = null;
	private Map<String, IView> errorViewMap = Collections.<String, IView> emptyMap();
	private ICommandViewMap defaultCommandViewMap = null;
	private Map<String, ICommandViewMap> cmdViewMaps = Collections.synchronizedMap(new HashMap<String, ICommandViewMap>());

	/**
	 * 디폴트 에러뷰를 설정한다
	 * 
	 * @param defaultErrorView
	 *        errorView
	 */
	public void setDefaultErrorView(IView defaultErrorView) {
		this.defaultErrorView = defaultErrorView;
	}

	/**
	 * 에러뷰 맵을 설정한다.
	 * 
	 * @param errorViewMap
	 *        키 별 에러뷰
	 */
	public void setErrorViewMap(Map<String, IView> errorViewMap) {
		this.errorViewMap = errorViewMap;
	}

	/**
	 * 기본 커맨드뷰맵 객체를 설정한다.
	 * 
	 * @param commandViewMap
	 *        커맨드뷰맵 객체
	 */
	public void setDefaultCommandViewMap(ICommandViewMap commandViewMap) {
		defaultCommandViewMap = commandViewMap;
		defaultCommandViewMap.setCommandViewMapResolver(this);
	}

	/**
	 * 커맨드뷰맵 객체 집합을 설정한다.
	 * 
	 * @param commandViewMaps
	 *        커맨드뷰맵 집합
	 */
	public void setCommandViewMaps(Map<String, ICommandViewMap> commandViewMaps) {
		Iterator<ICommandViewMap> it = commandViewMaps.values().iterator();
		while (it.hasNext()) {
			ICommandViewMap commandMap = it.next();
			commandMap.setCommandViewMapResolver(this);
		}
		cmdViewMaps = Collections.synchronizedMap(new HashMap<String, ICommandViewMap>(commandViewMaps));
	}

	public IView getDefaultErrorView() {
		return this.defaultErrorView;
	}

	public IView getErrorView(Throwable error) {
		return getErrorView(error.getClass().getName());
	}

	public ICommandViewMap resolve(String commandId) {
		ICommandViewMap commandViewMap = cmdViewMaps.get(commandId);
		if (commandViewMap == null) {
			if (defaultCommandViewMap == null) {
				logger.warn("The ICommandViewMap object about \"" + commandId + "\"(requestURI) or default is null.");
				return null;
			} else {
				return defaultCommandViewMap;
			}
		} else {
			return commandViewMap;
		}
	}

	/**
	 * 커맨드뷰맵 객체를 Map에 추가한다.
	 * 
	 * @param key
	 *        키
	 * @param cmdViewMap
	 *        커맨드뷰맵 객체
	 */
	public void addCommandView(String key, ICommandViewMap cmdViewMap) {
		if (cmdViewMaps.containsKey(key)) {
			logger.warn("CommandViewMap Key ['" + key + "'] is already exist. overwriting previous key by new key.");
		}
		cmdViewMaps.put(key, cmdViewMap);
	}

	/**
	 * 에러 뷰를 반환한다.
	 * 
	 * @param errorViewKey
	 *        키
	 * @return errorView 에러 뷰
	 */
	public IView getErrorView(String errorViewKey) {
		IView errorView = errorViewMap.get(errorViewKey);
		if (errorView == null) {
			if (logger.isInfoEnabled()) {
				logger.info("There is neither error view object registered for the key \"" + errorViewKey + "\". Trying default...");
			}
			if (defaultErrorView == null) {
				logger.warn("No error view, even the default.");
				return null;
			} else {
				errorView = defaultErrorView;
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("errorView['" + errorViewKey + "'] returned :" + errorView);
		}
		return errorView;
	}

}
