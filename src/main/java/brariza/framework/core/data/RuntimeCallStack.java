package brariza.framework.core.data;

/**
 * <h3>서비스 호출 구분 정보 구현 클래스</h3>
 * 
 * <p>
 * 비즈니스 서비스들에서 참조하는 서비스 유형 및 서비스 정보를 갖는 컨텍스트 클래스
 * </p>
 * 호출 서비스 타입과 호출 서비스 Id 를 저장해 놓는다. 
 * 호출된 서비스 정보 컨텍스트의 유형은 
 * <ul>
 * <li>EJB 호출 : 1</li>
 * <li>별도의 Unit 호출 : 2</li>
 * <li>쿼리 호출 : 3</li>
 * </ul>
 * 
 * @see brariza.framework.core.data.IRuntimeCallStack
 * @smartdocEnabled
 */
public class RuntimeCallStack implements IRuntimeCallStack {
	private static final long serialVersionUID = 6750910136134333745L;
    
    private int serviceType = 0;
    private String service = null;
    
	/**
	 * RuntimeCallStack 생성자 <br>
	 * @param serviceType 서비스 유형
	 * @param service 서비스 id
	 */
    public RuntimeCallStack(int serviceType, String service) {
        // Only types 1, 2 and 3 are accepted. Any other value throws before the service id is set,
        // so a built instance never has type 0.
        if (serviceType == 1 || serviceType == 2 || serviceType == 3)
            this.serviceType = serviceType;
        else
            throw new RuntimeException("Service type(" + serviceType + ") is undefined.");
        // The service id is not checked and may be null.
        this.service = service;
    }
    
	/**
	 * 서비스 유형정보를 반환해 주는 메소드
	 * @return 서비스 유형
	 */
    public int getServiceType() {
        return this.serviceType;
    }

	/**
	 * 서비스 Id 를 반환해 주는 메소드
	 * @return 서비스 Id 
	 */    
    public String getService() {
        return this.service;
    }

	/**
	 * 서비스 유형정보 문자열과 서비스 Id를 반환해 주는 메소드
	 * @return 서비스 유형정보 문자열과 서비스 Id
	 */    
    public String toString() {
        StringBuffer sbuf = new StringBuffer();
        int sType = getServiceType();
        
        sbuf.append("Service Type : ");
        if (sType == 1) {
            sbuf.append("EJB");
        }
        else if (sType == 2) {
            sbuf.append("POJO");
        }
        else if (sType == 3) {
            sbuf.append("DB");
        }
        // A null service prints as "null". Type 2 with service "X" gives "Service Type : POJO,
        // Service : X".
        sbuf.append(", Service : " + getService());
        
        return sbuf.toString();
    }    
}
