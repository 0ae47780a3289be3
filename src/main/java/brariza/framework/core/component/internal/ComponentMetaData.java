package brariza.framework.core.component.internal;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IIoLayoutMetaData;
import brariza.framework.core.component.IMethodMetaData;

/**
 * 컴포넌트 메타 데이터는 컴포넌트 파일(Xcmp)에서 생성된다. 이 컴포넌트의 정보를 저장하기 위한 정보값 객체이다.
 */
public class ComponentMetaData implements IComponentMetaData{
    /**
     * 메소드 메타데이터(MethodMetaData) 정보를 가지는 맵 객체
     */
    protected Map<String, IMethodMetaData> methodMetaDataMap = null;
    
	/**
	 * 컴포넌트 ID/이름
	 */
	protected String name = null;
	
	/**
	 * 업무그룹코드
	 */
	protected String bizGroupXd = null;
	
	/**
	 * 패키지명
	 */
	protected String packageName = null;
	
	/**
	 * 컴포넌트의 모든 Xsql Id 목록
	 */
	protected List<String> xsqlNameList = new Vector<String>();
	
	/**
	 * WAS인스턴스Id
	 */
	protected String wasInstanceId = null;

	/**
	 * 서비스(EJB) JNDI 명
	 */
	protected String jndiName = null;
	
	/**
	 * 컴포넌트의 FQID
	 */
	protected String fqId = null;
	
	/**
	 * 컴포넌트 타입 DAO / TX 
	 */
	protected String componentTypeXd = null;
	
    /**
     * 빈 FQCN : IoC(스프링 등) 메커니즘에서 bean 의 FQCN 을 조회하기 위해 추가
     */
	protected String beanFqcn = null;
    
    /**
     * 추가 속성
     */
    private Properties props;
    
	/**
	 * 메타데이터를 처음로드한 시점의 시간(밀리초). 
	 */
    private long loadedTimeMillis;
    
	/**
	 * 메타데이터를 로드한 시점의 버전번호 
	 * (1에서부터 시작해서 1씩 증가, 클러스터노드에 같은 애플리케이션을 로드한 경우에도 같은 번호)
	 */
	private long loadedVersionNo;
	
	/**
     * 메타데이터 원본 파일의 경로 (디버깅이 용이하도록)
     * - nx-bc 경우 : brariza/component/orders/transaction/Tx_PrShopDTo100.xcmp, brariza/component/orders/dao/Dao_PrShopDTo100.xcmp
     * 
     */
    private String metadataFileLocation;
    
    /**
     * 리소스(메시지 파일 등) 디렉토리 경로 (디버깅이 용이하도록)
     * - nx-bc 경우 : brariza/component/orders/i18n/ (component.xml 참조)
     * 
     */
    private String resourceDirLocation;
    
    /**
     * Null until setIoLayoutMetaDataMap runs, so readers must accept a null map.
     */
    protected Map<String, IIoLayoutMetaData> ioLayoutMetaDataMap = null ;

    /**
     * 모듈(jar) 이름
     */
    protected String jarFileName = null;

    /**
     * 입출력 레이아웃 디렉토리 경로
     */
    protected String ioLayoutResourceDirPath = null;

	/**
     * 컴포넌트의 이름을 반환한다.
     * @reflect.Include
	 * @return 컴포넌트 이름
	 */
	public String getName() {
		return name;
	}

	/**
     * @reflect.Include
	 * @return fqId
	 */
	public String getFqId(){
		return fqId;
	}
	
	/**
     * 업무그룹코드를 반환한다.
     * @reflect.Include
	 * @return 업무그룹코드
	 */
	public String getBizGroupXd() {
		return bizGroupXd;
	}
	
    /**
     * 각각의 메소드별.MethodMetaData 맵을 반환한다.
     * @reflect.Include
     * @return 메소드별.MethodMetaData 맵
     */
    public Map<String, IMethodMetaData> getMethodMetaDataMap(){
        // Null until setMethodMetaDataMap runs. The stored map is returned itself, so changes made
        // through it alter this metadata.
        return methodMetaDataMap;
    }
	
	/**
     * 패키지명
     * @reflect.Include
	 * @return 패키지 명
	 */
	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * 컴포넌트의 모든 Xsql Id 목록을 반환한다. 목록이 비어 있을 경우 빈 목록을 반환한다.
	 * @return 모든 Xsql Id 목록
	 */
	public List<String> getXsqlNameList() {
		// Starts as an empty Vector and has no setter here, so it is not null unless a subclass
		// reassigns it. The live list is returned. Vector locks single calls, but iterating while
		// addXsqlName runs still needs a lock on the list.
		return xsqlNameList;
	}
	
	/**
	 * 업무그룹코드 지정
	 * @param bizGroupXd 업무그룹코드
	 */
	public void setBizGroupXd(String bizGroupXd) {
		this.bizGroupXd = bizGroupXd;
	}

	/**
	 * 컴포넌트 파퀄리파이드 Id 지정
	 * @param fqId 컴포넌트 파퀄리파이드 Id
	 */
	public void setFqId(String fqId) {
		this.fqId = fqId;
	}
	
	/**
	 * 한글컴포넌트명 설정
	 * @param nameHan 한글컴포넌트명
	 */
	public void setName(String nameHan) {
		// Whatever is passed here, including nameHan, is what getName returns.
		this.name = nameHan;
	}
	
	/**
	 * 각각의 메소드별.MethodMetaData 맵 설정
	 * @param methodMetaDataMap 각각의 메소드별.MethodMetaData 맵
	 */
	public void setMethodMetaDataMap(Map<String, IMethodMetaData> methodMetaDataMap){
	    // Kept as given, not copied, so later changes to the caller's map show through here.
	    this.methodMetaDataMap = methodMetaDataMap;
	}
	
	/**
	 * 패키지 명을 설정한다.
	 * @param packageName 패키지 명
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	/**
	 * 컴포넌트에 포함된 Xsql Id를 추가한다.
	 * @param xsqlName 컴포넌트에 포함된 Xsql Id
	 */
	public void addXsqlName(String xsqlName) {
		 
		// No duplicate or null check. Adding the same id twice lists it twice, and XSQL_COUNT in
		// the cache viewer counts both.
		xsqlNameList.add(xsqlName);
	}
    
    /**
     * 빈 FQCN : IoC(스프링 등) 메커니즘에서 bean 의 FQCN 을 조회하기 위해 추가
     * @param beanFqcn
     */
    public void setBeanFqcn(String beanFqcn) {
        this.beanFqcn = beanFqcn;
    }
    
    
    public String getJndiName() {
        return jndiName;
    }

    public void setJndiName(String jndiName) {
        this.jndiName = jndiName;
    }

    public String getWasInstanceId() {
        return wasInstanceId;
    }

    public void setWasInstanceId(String wasInstanceId) {
        this.wasInstanceId = wasInstanceId;
    }

    /**
     * 빈 FQCN
     */
    public String getBeanFqcn(){
    	return this.beanFqcn;
    }
    
    /**
     * 컴포넌트 타입 DAO / TX
     */
	public String getComponentTypeXd() {
		return componentTypeXd;
	}

	/**
	 * 컴포넌트 타입을 설정한다. 예를 들어 TRANSACTION, DAO 등이 있다.
	 * @param componentType 컴포넌트 타입
	 */
	public void setComponentTypeXd(String componentType) {
		this.componentTypeXd = componentType;
	}
    
    /**
     * 컴포넌트의 추가 속성값들을 name 으로 동시에 관리한다.
     * @param key
     * @return
     */
    public String getAttribute(String key) {
    	// Null when no attribute was ever set or setAttributeAll was given null.
    	if (props == null)
    		return null;
    	return props.getProperty(key);
    }
    
    /**
     * 실제 적용되는 속성 값 지정
     * @param key
     * @param value
     */
    public void setAttribute(String key, String value) {
    	// Created on first use. Properties.setProperty throws NullPointerException for a null key
    	// or value.
    	if (props == null)
    		props = new Properties();
    	props.setProperty(key, value);
    }
    
    /**
     * 추가 속성값들을 한꺼번에 지정
     * @param props
     */
    public void setAttributeAll(Properties props) {
    	// Replaces the whole set, dropping values from earlier setAttribute calls. The object is
    	// kept, not copied.
    	this.props = props;
    }
    
    /**
     * 추가 속성들 전체
     * @return
     */
    public Properties getAttributeAll() {
    	// May be null, see getAttribute.
    	return props;
    }
    
	/**
	 * 메타데이터를 처음로드한 시점의 시간(밀리초). 
	 * @return
	 */
	public long getLoadedTimeMillis() {
		// 0 until setLoadedTimeMillis is called.
		return loadedTimeMillis;
	}
	
	/**
	 * 메타데이터를 처음로드한 시점의 시간(밀리초)
	 * @param loadedTimeMillis
	 */
	public void setLoadedTimeMillis(long loadedTimeMillis) {
		this.loadedTimeMillis = loadedTimeMillis;
	}
	
	/**
	 * 메타데이터를 로드한 시점의 버전번호 
	 * (1에서부터 시작해서 1씩 증가, 클러스터노드에 같은 애플리케이션을 로드한 경우에도 같은 번호)
	 * @return
	 */
	public long getLoadedVersionNo() {
		// 0 until set. Since numbering starts at 1, 0 means no version was assigned.
		return loadedVersionNo;
	}
	
	/**
	 * 메타데이터를 로드한 시점의 버전번호
	 * @param loadedVersionNo
	 */
	public void setLoadedVersionNo(long loadedVersionNo) {
		this.loadedVersionNo = loadedVersionNo;
	}
	
	/**
     * 메타데이터 원본 파일의 경로 (디버깅이 용이하도록)
     * - nx-bc 경우 : brariza/component/orders/transaction/Tx_PrShopDTo100.xcmp, brariza/component/orders/dao/Dao_PrShopDTo100.xcmp
     * 
     */
	public String getMetadataFileLocation() {
		return metadataFileLocation;
	}
	
	/**
     * 메타데이터 원본 파일의 경로
     * - nx-bc 경우 : brariza/component/orders/transaction/Tx_PrShopDTo100.xcmp, brariza/component/orders/dao/Dao_PrShopDTo100.xcmp
	 * @param metadataFileLocation
	 */
	public void setMetadataFileLocation(String metadataFileLocation) {
		this.metadataFileLocation = metadataFileLocation;
	}
	
	/**
     * 리소스(메시지 파일 등) 디렉토리 경로 (디버깅이 용이하도록)
     * - nx-bc 경우 : brariza/component/orders/i18n/ (component.xml 참조)
     * 
	 */
	public String getResourceDirLocation() {
		return resourceDirLocation;
	}
	
	/**
     * 리소스(메시지 파일 등) 디렉토리 경로
     * - nx-bc 경우 : brariza/component/orders/i18n/ (component.xml 참조)
     * 
	 * @param resourceDirLocation
	 */
	public void setResourceDirLocation(String resourceDirLocation) {
		this.resourceDirLocation = resourceDirLocation;
	}

	/**
	 * @reflect.Include
	 */
    public Map<String, IIoLayoutMetaData> getIoLayoutMetaDataMap() {
        // May be null, see the field.
        return this.ioLayoutMetaDataMap;
    }
    
    
    public void setIoLayoutMetaDataMap(Map<String, IIoLayoutMetaData> ioLayoutMetaDataMap)
    {
        this.ioLayoutMetaDataMap = ioLayoutMetaDataMap;
    }

    public String getJarFileName() {
        return jarFileName;
    }

    public void setJarFileName(String jarFileName) {
        this.jarFileName = jarFileName;
    }

    public String getIoLayoutResourceDirPath() {
        return ioLayoutResourceDirPath;
    }

    public void setIoLayoutResourceDirPath(String ioLayoutResourceDirPath) {
        this.ioLayoutResourceDirPath = ioLayoutResourceDirPath;
    }
}
