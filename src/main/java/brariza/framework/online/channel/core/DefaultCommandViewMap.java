package brariza.framework.online.channel.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import brariza.framework.core.log.LogManager;

import org.apache.commons.logging.Log;

/**
 * ICommandViewMap 인터페이스의 Default Implementation으로 
 * ICommand 구현체의 실행 후 반환 결과에 따른 View 구현체를 관리한다.
 */
public class DefaultCommandViewMap implements ICommandViewMap {
    private final Log log = LogManager.getFwkLog();

    /** 
     * ICommand의 구현 인스턴스
     */
    private ICommand command = null;

    /**
     * ICommand 수행 후 반환 결과 키 스트링과 IView 인스턴스 쌍의 맵 저장 변수
     */
    private Map viewMap = Collections.EMPTY_MAP;

    /**
     * ICommandViewMapResolver 인스턴스
     */
    private ICommandViewMapResolver commandResover = null;

    /**
     * ICommand 구현체 인스턴스를 설정하는 메소드.
     * @param command 구현체 인스턴스
     */
    public void setCommand(ICommand command) {
        this.command = command;
    }

    /**
     * 결과 반환 뷰 맵을 설정하는 메소드.
     * @param viewMap 결과 반환 뷰 인스턴스
     */
    public void setViewMap(Map viewMap) {
        // The shared immutable EMPTY_MAP is swapped for a private HashMap on the first call. Later
        // calls merge into it, so repeated keys are overwritten and earlier keys remain.
        if (this.viewMap == Collections.EMPTY_MAP)
            this.viewMap = new HashMap();
        this.viewMap.putAll(viewMap);
    }

    /**
     * ICommandViewMapResolver 설정하는 메소드.
     * @param resolver Resolver 인스턴스
     */
    public void setCommandViewMapResolver(ICommandViewMapResolver resolver) {
        this.commandResover = resolver;
    }

    /**
     * 설정된 ICommand 구현체를 돌려주는 메소드.
     * @return ICommand 구현체
     */
    public ICommand getCommand() {
        return command;
    }

    /**
     * 발생한 Throwable에 대해서 사용될 에러 뷰를 돌려준다.
     * @param error 발생된 예외 인스턴스
     * @return IView 인스턴스
     */
    public IView getErrorView(Throwable error) {
        IView view = null;
        // The key is the exact class name of the thrown error, and superclasses are not tried. A
        // subclass of a mapped exception falls through to the resolver.
        String errName = error.getClass().getName();
        view = (IView) viewMap.get(errName);

        if (log.isDebugEnabled()) {
            log.debug("errorView['" + errName + "'] returned.:" + view);
        }
        if (view == null) {
            // commandResover must be set whenever this map lacks the entry, or this line throws
            // NullPointerException.
            view = commandResover.getErrorView(errName);
        }

        return view;
    }

    /**
     * ICommand 메소드 반환 결과에 대응되는 IView 구현체를 돌려주는 메소드.
     * @param viewName 결과 값 스트링
     * @return IView 인스턴스
     */
    public IView getView(String viewName) {
        IView view = (IView) viewMap.get(viewName);

        if (log.isDebugEnabled()) {
            log.debug("view['" + viewName + "'] returned.:" + view);
        }
        if (view == null) {
            // Lookup order is the exact viewName, then this map's "FAIL", then the resolver's
            // "FAIL", then the resolver's entry for viewName. An unmapped "SUCCESS" therefore
            // renders a FAIL view.
            view = (IView) viewMap.get("FAIL");
        }
        if (view == null) {
            view = commandResover.getErrorView("FAIL");
            if (view == null) {
                view = commandResover.getErrorView(viewName);
            }
        }
        return view;
    }

    /**
     * 인스턴스의 설정된 변수 값을 확인하기 위한 메소드.
     * @return 설정된 변수 정보
     */
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("*. ICommandViewMap Instance : ").append(
            this.getClass().getName()).append("\n");
        String tmp = (command == null ? "null" : command.getClass().getName());
        sbuf.append("\t-. ICommand Instance : ").append(tmp).append(" \n");
        sbuf.append("\t-. IVewMap : ").append(viewMap).append("\n");

        return sbuf.toString();
    }
}
