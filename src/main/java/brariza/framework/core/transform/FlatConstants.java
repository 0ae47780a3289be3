package brariza.framework.core.transform;

/**
 * These are context attribute keys and values shared by the flat transformers. TR_TYPE_RESPONSE
 * and BULK_FLAT_SPLIT_STATUS_START are both "S" but belong to different keys. The last entry of
 * the split position list is always the user data length.
 */
public interface FlatConstants {
    /**
     * User data [Context]
     */
    String USERDATA_LENGTH = "USERDATA_LENGTH";
    
    /**
     * Total data [Context]
     */
    String TOTAL_LENGTH = "TOTAL_LENGTH";
    
    /**
     * Header data [Context]
     */
    String HEADER_LENGTH = "HEADER_LENGTH";
    
    /**
     * Data Type [Context]
     */
    String TR_TYPE = "TR_TYPE";

    /**
     * Response Type [Context]
     */
    String TR_TYPE_RESPONSE = "S";
    
    /**
     * Bulk 처리를 위한 index 값. header 정보 매핑용. [Context]
     */
    String BULK_FLAT_SPLIT_INDEX = "bulk.flat.split.index";
    
    /**
     * Bulk 처리를 위한 status 값. [Context]
     */
    String BULK_FLAT_SPLIT_STATUS = "bulk.flat.split.status";

    /**
     * Bulk 처리를 위한 status 값. 분할 데이터 전송 중 [Context]
     */
    String BULK_FLAT_SPLIT_STATUS_START = "S";
    
    /**
     * Bulk 처리를 위한 status 값. 분할 데이터 전송 완료 [Context]
     */
    String BULK_FLAT_SPLIT_STATUS_FINISH = "F";
    
    /**
     * Bulk 처리를 위한 status 값. 분할 데이터 전송 후 데이터가 없는 Dummy 응답 [Context]
     */
    String BULK_FLAT_SPLIT_STATUS_DUMMY = "D";

    /**
     * userdata 기록을 강제하기 위한 attributes. [Context]
     */
    String IS_FORCE_WRITE_USER_DATA = "IS_FORCE_WRITE_USER_DATA";

    /**
     * Bulk 처리를 위한 분할된 user data size 위치값들. [Context]
     * [3000, 5000, 8000, ..., userdata length] 이런식으로 들어감.
     */
    String BULK_FLAT_SPLIT_POSITION_LIST = "bulk.flat.split.position.list";

    /**
     * Bulk 처리를 위한 분할 설정 length 정보. [Context]
     */
    String BULK_FLAT_SPLIT_LENGTH = "bulk.flat.split.length";
}
