package brariza.framework.core.component;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 컴포넌트 메타 데이터는 컴포넌트 파일(Xcmp)에서 생성된다. 이 컴포넌트의 정보를 저장하기 위한 정보값 객체이다.
 *  
 *
 */
public interface IComponentMetaData {
	
	/**
	 * @return 컴포넌트 이름
	 */
	public String getName();
	
	/**
	 * @return fqId
	 */
	public String getFqId();
	
	/**
	 * @return 업무그룹 XD 코드(예를 들어, "NC.CR")
	 */
	public String getBizGroupXd();
	
	/**
	 * @return 각각의 메소드별 MethodMetaData 맵을 반환한다.
	 */
	public Map<String, IMethodMetaData> getMethodMetaDataMap();
	
	/**
	 * @return 패키지명
	 */
	public String getPackageName();
	
	/**
	 * @return 빈 FQCN
	 */
	public String getBeanFqcn();
	
	/**
	 * @return 이 컴포넌트가 사용하는 모든 XSql Id리스트를 반환한다
	 */
	public List<String> getXsqlNameList();
	
	/**
	 * 컴포넌트 타입 XD 코드(트랜잭션, DAO)
	 */
	public String getComponentTypeXd();
	
	/**
	 * 컴포넌트의 추가 속성값들을 name 으로 동시에 관리한다.
	 * @param key
	 * @return
	 */
	public String getAttribute(String key);
	
	/**
	 * 추가 속성들 전체
	 * @return
	 */
	public Properties getAttributeAll();
	
	/**
	 * 메타데이터를 처음 로드한 해당 서버의 로컬시간(밀리초)
	 */
	public long getLoadedTimeMillis();
	
	/**
	 * 메타데이터를 로드한 시점의 버전번호 (클러스터노드에 같은 애플리케이션을 로드한 경우에도 같은 번호). 1에서부터 시작해서 1씩 증가.
	 */
	public long getLoadedVersionNo();
	
	/**
     * 메타데이터 원본 파일의 경로 (디버깅이 용이하도록)
     * - nx-bc 경우 : brariza/component/orders/transaction/Tx_PrShopDTo100.xcmp, brariza/component/orders/dao/Dao_PrShopDTo100.xcmp
     * 
     */
    public String getMetadataFileLocation();

    /**
     * 리소스(메시지 파일 등) 디렉토리 경로 (디버깅이 용이하도록)
     * - nx-bc 경우 : brariza/component/orders/i18n/ (component.xml 참조)
     * 
     */
    public String getResourceDirLocation();

    /**
     * 입출력 레이아웃 Id별 IIoLayoutMetaData 맵을 반환한다.
     */
    public Map<String, IIoLayoutMetaData> getIoLayoutMetaDataMap();

    /**
     * 컴포넌트 서비스(EJB)의 JNDI 명
     */
    public String getJndiName();

    /**
     * 컴포넌트가 배포된 WAS 인스턴스 Id (null 이면 로컬)
     */
    public String getWasInstanceId();

    /**
     * @return 컴포넌트가 담긴 모듈(jar) 이름. 입출력 레이아웃 디렉토리를 찾는 데 쓰인다.
     */
    public String getJarFileName();

    /**
     * @return 모듈 안에서 입출력 레이아웃(.xio) 파일들이 있는 디렉토리 경로
     */
    public String getIoLayoutResourceDirPath();
    
}
