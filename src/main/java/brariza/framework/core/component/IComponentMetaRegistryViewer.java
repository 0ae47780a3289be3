package brariza.framework.core.component;

import java.util.List;
import java.util.Map;

/**
 * Component,Method MetaData 조회
 *  
 *
 */
public interface IComponentMetaRegistryViewer {
	
	/**
	 * The string names the interface without its leading I, unlike
	 * IBizClassLoadManager.COMPONENT_ID. The id therefore cannot be built from the interface name,
	 * so refer to it through this constant.
	 */
	public static final String COMPONENT_ID = "nc.core.ComponentMetaRegistryViewer";
	
	/**
	 * 컴포넌트 리스트를 반환한다.
	 * @return
	 */
	public List<Map<String, String>> getComponents();
	
	/**
	 * 트랜잭션 리스트를 반환한다.
	 * @param compName	컴포넌트 명 
	 */
	public List<Map<String, String>> getTransactions(String compName);
	
	/**
	 *  주어진 트랜잭션 ID에 해당하는 필드 리스트를 반환한다.
	 * @param methodId
	 * @return
	 */
	public Map<String, Object> getTransactionFields(String methodId);
	
	
	/**
	 * IOLayout을 가진 컴포넌트 리스트를 반환한다.
	 */
	public List<Map<String, String>> getIoLayoutComponents();
	
	
	/**
	 * 해당 컴포넌트의 IOLayout 리스트를 반환한다.
	 * @param componentMetaData
	 */
	public List<Map<String, String>> getIoLayouts(String componentMetaData);
	
	/**
	 * 해당 컴포넌트의 IOLayout 필드 리스트를 반환한다.
	 * @param componentFqId
	 * @param ioLayoutId
	 */
	public Map<String, Object> getIoLayoutFields(String componentFqId, String ioLayoutId);
	
}
