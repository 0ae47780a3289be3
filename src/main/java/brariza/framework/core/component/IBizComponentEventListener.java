package brariza.framework.core.component;

/**
 * IBizComponentMetaDataRegistry 에 등록된 업무컴포넌트의 메타데이터가 변경되면 (추가, 변경, 제거)
 * 지정된 리스너를 호출한다.
 *  
 *
 */
public interface IBizComponentEventListener
{
    /**
     * 업무컴포넌트 변경 이벤트
     */
    public static enum EVENT
    {
        /**
         * modifiedComponent receives one of these three values. A new constant has to be handled
         * by every listener.
         */
        ADDED,
        UPDATED,
        REMOVED
    };

    /**
     * 컴포넌트의 메타데이터가 변경되면 호출함
     * @param event 이벤트 타입
     * @param componentFqId 컴포넌트 FQ ID
     */
    public void modifiedComponent(EVENT event, String componentFqId);
}
