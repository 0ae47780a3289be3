package brariza.framework.integration.app.event;

/**
 * LifeCycle 상태 변화 수신기
 *
 */
public interface ILifeCycleEventListener {

    /**
     * LifeCycle 변화 발생
     *
     * @param event LifeCycle 이벤트
     */
    void performed(LifeCycleEvent event);
}
