package brariza.framework.core.log;

/**
 * <h3>Performance log category </h3>
 * 
 * <p>
 * Performance log category들을 정의한다. 
 * </p>
 * 
 */
public class PerformanceLogCategory {
	static public final int FILTER = 1;
	static public final int EJB_METHOD = 2;
	static public final int POJO_METHOD = 3;
	static public final int SQL = 4;
    
    private String msg = null;


	/**
	 * PerformanceLogCategory 생성자 <br>
	 * @param category Performance log 구분
	 */
    public PerformanceLogCategory(int category) {
        // Only codes 1 to 4 get a name. Any other code is accepted without error, and toString
        // then returns null, which prints as "null" when concatenated.
        switch(category) {
            case FILTER:
                msg = "FILTER";
                break;
			case EJB_METHOD:
                msg = "EJB_METHOD";
                break;
			case POJO_METHOD:
                msg = "POJO_METHOD";
                break;
			case SQL:
                msg = "SQL";
                break;
            default:
                msg = null;
                break;
        }
    }
    
	/**
	 * PerformanceLogCategory 명 정보를 반환하는 메소드
	 * @return Performance log 구분 명
	 */
    public String toString() {
        return msg;
    }
}
