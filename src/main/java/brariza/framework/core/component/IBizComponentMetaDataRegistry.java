package brariza.framework.core.component;

import java.util.List;

import brariza.framework.core.cache.ITimedResourceObserver;
import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IRefresh;

/**
 * 업무 컴포넌트의 메타 정보를 관리하는 모듈이다. <br/>
   <code>ComponentMetaReader</code> 컴포넌트를 사용하여 파일 또는 컨테이너의 내부 자원 형태로 저장된 DAO 및 트랜잭션 컴포넌트의 메타 정보를 읽어 메모리에 적재하며,
 * 이렇게 로딩된 컴포넌트 메타정보를 검색하는 기능을 제공한다.<br/>
   <code>ComponentMetaReader</code> 컴포넌트가 컴포넌트의 메타정보 형태에 따라 DAO와 트랜젝션
 * 컴포넌트의 메타정보를 생성하면, ComponentMetaDataRegistry 컴포넌트는 이 정보를 참고하여 
 * caching 및 운영기능 플러그인을 위한 리스너를 등록한다.
 *  
 *
 */
public  interface IBizComponentMetaDataRegistry extends ITimedResourceObserver, IFwkService, IRefresh
{

	/**
	 * 캐쉬 키
	 */
	public final static String COMPONENT_META_CACHE_KEY = "componentMeta";

    /**
     * Cache key for method metadata, the counterpart of COMPONENT_META_CACHE_KEY.
     * getMethodMetaData takes only a methodId and no componentFqId, so method entries are looked
     * up apart from their component. The two key values differ, which keeps the two kinds of entry
     * apart.
     */
    public final static String METHOD_META_CACHE_KEY = "methodMeta";

    /**
	 * 주어진 업무 컴포넌트 파퀄리파이드 ID값에 따라 업무 컴포넌트 메타정보를 찾아서 리턴한다.
	 * @param componentFqId 컴포넌트 파퀄리파이드 ID
	 * @return 컴포넌트 메타 정보
	 */
	public IComponentMetaData getComponentMetaData(String componentFqId);

    /**
     * 로드된 모든 컴포넌트 메타정보를 리턴한다
     */
    public List<IComponentMetaData> getAllComponentMetaData();

	/**
	 * 주어진 업무 컴포넌트 메소드 ID값에 따라 업무 컴포넌트 메소드 메타정보를 찾아서 리턴한다.
	 * @param methodId 컴포넌트 메소드 ID
	 * @return 컴포넌트 메소드 메타 정보
	 */
	public IMethodMetaData getMethodMetaData(String methodId);

    /**
     * 주어진 업무 컴포넌트 IO 레이아웃 ID값에 따라 업무 컴포넌트 입출력 레이아웃 정보를 찾아서 리턴한다.
     * @param componentFqId
     * @param ioLayoutId
     * @return
     */
    public IIoLayoutMetaData getIoLayoutMetaData(String componentFqId, String ioLayoutId);

    /**
	 * 컴포넌트의 메타데이터가 변경되면, 지정된 리스너를 호출한다.
	 * @param l 컴포넌트 변경 이벤트 리스너
	 */
	public void addComponentEventListener(IBizComponentEventListener l);

    /**
     * 컴포넌트의 메타데이터가 변경되면 호출하는 리스너를 제거한다.
     * @param l 컴포넌트 변경 이벤트 리스너
     */
    public void removeComponentEventListener(IBizComponentEventListener l);

}
