package brariza.framework.integration.app.event;

/**
 * Application의 LifeCycle 변화를 알리는 이벤트
 *
 */
public final class LifeCycleEvent {

    /**
     * 구동시 초기화 완료 이벤트
     */
    public static final int INIT_COMPLETE = 1;

    /**
     * Refresh(구동 중 변경사항 반영을 위해 일부 리로드) 이벤트
     */
    public static final int REFRESH = 2;

    /**
     * Any int is accepted. LifeCycle itself only raises INIT_COMPLETE.
     */
    private int type;

    /**
     * 이벤트 객체 생성(LifeCycle 이벤트 발생)
     *
     * @param type 변화 종류
     */
    public LifeCycleEvent(int type) {
        this.type = type;
    }

    /**
     * 변화 종류 조회
     *
     * @return 변화 종류
     */
    public int getType() {
        return type;
    }

}
