package brariza.framework.core.component;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.prototype.IFwkService;

/**
 * 컴포넌트의 구현 클래스를 로드하여 JVM 메모리에 적재한다. 또한, 구현 클래스의 메소드를 호출하며,
 * 동일 버전의 구현 클래스가 이미 로드되어 있을 경우에 메소드 호출 시에 이전에 로딩된
 * 버전의 구현 클래스를 먼저 로딩한다.
 *  
 *
 */
public interface IBizClassLoadManager extends IFwkService {
	
	/**
	 * Name of this service as a literal string. Renaming or moving the interface does not change
	 * it. Anything that refers to the service by this string must change with it if the value
	 * changes.
	 */
	public static final String COMPONENT_ID = "nc.core.IBizClassLoadManager";
	
	/**
	 * 주어진 컴포넌트 구현 클래스 이름으로 클래스를 반환한다.
	 * @param componentFqId 컴포넌트 윤리적 ID
	 * @return 구현 클래스 
	 */
	public Class<?> getComponentClass(String componentFqId);
	
	/**
	 * 주어진 컴포넌트 윤리적 ID를 키로 가지는 클래스 인스턴스를 반환한다.
	 * @param componentFqId
	 * @return 컴포넌트 인스턴스
	 */
	public Object getComponentObject(String componentFqId);
	
	/**
	 * 주어진 컴포넌트 ID와 메소도 ID가 존재하는지 여부를 검사한다. 
	 * @param componentFqId
	 * @param methodId
	 * @return
	 */
	public boolean existsMethod(String componentFqId, String methodId);
	
	/**
	 * 주어진 컴포넌트 구현 클래스의 윤리적 ID를 리턴한다(인스턴스키). 
	 * @param obj
	 * @return 컴포넌트 윤리적 ID
	 */
	public String getComponentFqId(Object obj);
	
	/**
	 * 현재까지 로드된 모든 컴포넌트 구현 클래스의 윤리적 ID를 반환한다. 
	 *               
	 * @return 컴포넌트 윤리적 ID 
	 */
	public String[] listAllLoadedComponentFqId();
	
	/**
	 * 로드된 모든 컴포넌트 구현클래스를 반환한다.
	 * @return
	 */
	public Class<?>[] listAllLoadedClasses();
	
	/**
	 * 주어진 인스턴스의 로직을 로드해서 호출한다. 
	 * @param objComp 컴포넌트 구현 클래스의 인스턴스 
	 * @param methodId 컴포넌트 메소드 ID
	 * @param inputDataSet 입력 데이터셋
	 * @param onlineContext 온라인 컨텍스트 정보
	 * @return 결과 데이터셋
	 */
	public IDataSet invokeComponentMethod(Object objComp, String methodId, IDataSet inputDataSet,  IOnlineContext onlineContext);
	
	/**
	 * 주어진 인스턴스의 로직을 로드해서 호출한다. 만일 상위로그인사용여부의 값이 true이면, 상위 업무그룹에 해당하는 인스턴스의 로직을 로드해서 호출한다.<br/>
	 * 상위로그인사용여부에 대한 설명은 <code>에이전트 스냅샷 관리</code> 화면 설명을 참조할 것. 
	 * @param objComp 컴포넌트 구현 클래스의 인스턴스
	 * @param methodId 컴포넌트 메소드 ID
	 * @param inputDataSet 입력 데이터셋
	 * @param onlineContext 온라인 컨텍스트 정보
	 * @param 상위로그인사용여부 
	 * @return
	 */
	public IDataSet invokeComponentMethod(Object objComp, String methodId, IDataSet inputDataSet, IOnlineContext onlineContext, boolean 상위로그인사용여부);
	
	/**
     * 컴포넌트 로드 (비즈니스 로직) 스냅샷 설정
     */
    public void setupComponentSnapshot();

    /**
     * 컴포넌트 로드 (비즈니스 로직) 스냅샷 해제
     */
    public void closeComponentSnapshot();
}
