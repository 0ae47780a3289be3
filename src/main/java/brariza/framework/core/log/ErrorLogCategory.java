package brariza.framework.core.log;

/**
 * <h3>처리중 오류 로그 구분 클래스</h3>
 * 
 * <p>
 * 처리중 오류 로그의 유형을 상수값으로 정의한 클래스.
 * </p>
 */
public class ErrorLogCategory {
	static public final int APP = 1;
	static public final int DB = 2;
	static public final int CONN = 3;
	static public final int FWK = 4;
    
    private String msg = null;

	/**
	 * ErrorLogCategory 생성자 <br>
	 * @param category ErrorLog 구분
	 */
    public ErrorLogCategory(int category) {
        // Only codes 1 to 4 get a name. Any other code is accepted without error, and toString
        // then returns null. The numeric code itself is not kept.
        switch(category) {
            case APP:
                msg = "APP";
                break;
            case DB:
                msg = "DB";
                break;
            case CONN:
                msg = "CONN";
                break;
            case FWK:
                msg = "FWK";
                break;
            default:
                msg = null;
                break;
        }
    }
    
	/**
	 * ErrorLog 구분 명 정보를 반환하는 메소드
	 * @return ErrorLog 구분 명
	 */
    public String toString() {
        return msg;
    }
}
