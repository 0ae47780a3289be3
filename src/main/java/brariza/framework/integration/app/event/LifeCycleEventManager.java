package brariza.framework.integration.app.event;

import java.util.ArrayList;
import java.util.List;

/**
 * LifeCycleEvent Listener 관리자
 *
 */
public final class LifeCycleEventManager {

    /**
     * 컴포넌트 ID
     */
    public static final String COMPONENT_ID = "nc.core.LifeCycleEventManager";
    private List<ILifeCycleEventListener> listeners;

    /**
     * 초기화
     */
    public void init() {
        // This creates a list only if setListeners has not supplied one. add, addAll, remove and
        // performed all use the list, so one of these two methods must run first.
        if (listeners == null) {
            listeners = new ArrayList<ILifeCycleEventListener>();
        }
    }

    /**
     * Listener 목록 설정
     *
     * @param listeners listener 목록
     */
    public void setListeners(List<ILifeCycleEventListener> listeners) {
        // The list is kept as given, so add and remove change the caller's list.
        this.listeners = listeners;
    }

    /**
     * Listener 추가
     *
     * @param listener listener
     */
    public void add(ILifeCycleEventListener listener) {
        listeners.add(listener);
    }

    /**
     * Listener 목록 추가
     *
     * @param listeners listener 목록
     */
    public void addAll(List<ILifeCycleEventListener> listeners) {
        if (listeners != null) {
            this.listeners.addAll(listeners);
        }
    }

    /**
     * Listener 삭제
     *
     * @param listener listener
     */
    public void remove(ILifeCycleEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * LifeCycle 이벤트 전달
     *
     * @param event LifeCycle 이벤트
     */
    public void performed(LifeCycleEvent event) {
        // Listeners run in list order on the calling thread. An exception from one skips the rest.
        for (ILifeCycleEventListener listener : listeners) {
            listener.performed(event);
        }
    }

}
