/*
 * Reads component, transaction-method and IO-layout metadata from an injected registry and
 * flattens it into lists and maps of strings for a UI, with nested lists only for field
 * structures. Each public query looks metadata up in the registry and then delegates the shaping
 * to toComponentMap, toMethodMap, toIoLayoutMap or the recursive fieldMetaDataToMap. The registry
 * must be set through the setter before any query, because every query dereferences it. Failed
 * method metadata is reported only by transaction id and failure message.
 */
package brariza.framework.core.component.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IComponentMetaRegistryViewer;
import brariza.framework.core.component.IIoLayoutMetaData;
import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.component.IRecordSetMetaData;

/**
 * 컴포넌트, 전문메서드 의 정보를 공급하고, 관련 전문메서드의 전문구조를 UI에 전달하기 위한 포맷으로 만들어내기 위한 유틸리티 클래스
 *
 */
public final class ComponentMetaRegistryViewer implements IComponentMetaRegistryViewer {
	/**
	 * Shared by all query methods and never null-checked, so it must be injected before the first
	 * query.
	 */
	private IBizComponentMetaDataRegistry bizComponentMetaDataRegistry;
	
	public void setBizComponentMetaDataRegistry(IBizComponentMetaDataRegistry bizComponentMetaDataRegistry) {
		this.bizComponentMetaDataRegistry = bizComponentMetaDataRegistry;
	}
	
	/**
	 * Builds one map per registered component, in the order the registry's list gives; an empty
	 * registry yields an empty list.
	 */
	public List<Map<String, String>> getComponents() {
		List<Map<String, String>> components = new ArrayList<Map<String, String>>();
		
		List<IComponentMetaData> componentAll = bizComponentMetaDataRegistry.getAllComponentMetaData();
		for (IComponentMetaData componentMetaData: componentAll) {
			components.add(toComponentMap(componentMetaData));
		}
		
		return components;
	}
	
    /**
     * 지정된 컴포넌트 정보 및 컴포넌트에 정의되어 있는 전문메서드 정보를 가져온다.
     * 
     * @param componentFqId 컴포넌트 FQID
     * @return Map은 컴포넌트 정보와 전문메서드 정보가 맵으로 구성되어 있다. 컴포넌트 정보는 key값이 info이고, 전문메서드 정보는 transactions이다.
     */
	public Map<String, Object> getComponentTransactions(String componentFqId) {
		List<Map<String, String>> transactions = new ArrayList<Map<String, String>>();
		
		// For an unknown id the result still has both keys: "info" maps to an empty map, because
		// toComponentMap accepts null, and "transactions" maps to an empty list.
		IComponentMetaData componentMetaData = bizComponentMetaDataRegistry.getComponentMetaData(componentFqId);
		if (componentMetaData != null) {
			Map<String, IMethodMetaData> methodAll = componentMetaData.getMethodMetaDataMap();
			if (methodAll != null) {
				// The order of transactions follows the iteration order of the component's method
				// map.
				for (IMethodMetaData methodMetaData: methodAll.values()) {
					transactions.add(toMethodMap(methodMetaData));
				}
			}
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("info", toComponentMap(componentMetaData));
		map.put("transactions", transactions);
		
		return map;
	}

	/**
	 * Same lookup and loop as getComponentTransactions, but without the "info" entry.
	 */
	public List<Map<String, String>> getTransactions(String componentFqId) {
		List<Map<String, String>> transactions = new ArrayList<Map<String, String>>();
		
		IComponentMetaData componentMetaData = bizComponentMetaDataRegistry.getComponentMetaData(componentFqId);
		if (componentMetaData != null) {
			Map<String, IMethodMetaData> methodAll = componentMetaData.getMethodMetaDataMap();
			if (methodAll != null) {
				for (IMethodMetaData methodMetaData: methodAll.values()) {
					transactions.add(toMethodMap(methodMetaData));
				}
			}
		}
		
		return transactions;
	}
	
	public Map<String, Object> getTransactionFields(String transactionId) {
		Map<String, Object> map = new HashMap<String, Object>();
		
		// An unknown transaction id leaves the result empty.
		IMethodMetaData methodMetaData = bizComponentMetaDataRegistry.getMethodMetaData(transactionId);
		if (methodMetaData != null) {
			map.put("transactionId", transactionId);
			// Failed metadata stops here, so the result holds only "transactionId", with no field
			// lists and no "isFailed" flag.
			if ((methodMetaData instanceof FailedMethodMetaData) == false) {
				List<Map<String, Object>> inputFieldList = new ArrayList<Map<String, Object>>();
				List<Map<String, Object>> outputFieldList = new ArrayList<Map<String, Object>>();
				// The fixed-length flag decides which field list of the input and output IO
				// metadata is converted; the output side always uses the same kind of list as the
				// input side.
				if (methodMetaData.isFixedLengthed()) {
					fieldMetaDataToMap(null, inputFieldList, methodMetaData.getInputIoMetaData().getFlMetaDataList());
					fieldMetaDataToMap(null, outputFieldList, methodMetaData.getOutputIoMetaData().getFlMetaDataList());
				} else {
					fieldMetaDataToMap(null, inputFieldList, methodMetaData.getInputIoMetaData().getFieldMetaDataList());
					fieldMetaDataToMap(null, outputFieldList, methodMetaData.getOutputIoMetaData().getFieldMetaDataList());
				}

				// Merged after "transactionId" is set, so the metadata's own transaction id from
				// toMethodMap overwrites the requested id under that key.
				map.putAll(toMethodMap(methodMetaData));
				map.put("inputFieldList", inputFieldList);
				map.put("outputFieldList", outputFieldList);
			}
		}
		
		return map;
	}
	
	public List<Map<String, String>> getIoLayoutComponents() {
		List<Map<String, String>> list = new ArrayList<>();
		
		List<IComponentMetaData> componentAll = bizComponentMetaDataRegistry.getAllComponentMetaData();
		for (IComponentMetaData componentMetaData: componentAll) {
			// Keeps only components whose IO layout map is non-null and holds at least one entry.
			if (componentMetaData.getIoLayoutMetaDataMap() != null && componentMetaData.getIoLayoutMetaDataMap().size() > 0) {
				list.add(toComponentMap(componentMetaData));
			}
		}
		
		return list;
	}
	
	public List<Map<String, String>> getIoLayouts(String componentFqId) {
		List<Map<String, String>> ioLayouts = new ArrayList<>();
		
		IComponentMetaData componentMetaData = bizComponentMetaDataRegistry.getComponentMetaData(componentFqId);
		// An unknown component or a null layout map gives an empty list.
		if (componentMetaData != null && componentMetaData.getIoLayoutMetaDataMap() != null) {
			for (IIoLayoutMetaData ioLayoutMetaData: componentMetaData.getIoLayoutMetaDataMap().values()) {
				ioLayouts.add(toIoLayoutMap(ioLayoutMetaData));
			}
		}
		
		return ioLayouts;
	}
	
	public Map<String, Object> getIoLayoutFields(String componentFqId, String ioLayoutId) {
		Map<String, Object> result = new HashMap<String, Object>();
		
		// Looks the layout up by the component id and layout id together; if nothing is found, the
		// result stays an empty map.
		IIoLayoutMetaData ioLayoutMetaData = bizComponentMetaDataRegistry.getIoLayoutMetaData(componentFqId, ioLayoutId);
		if (ioLayoutMetaData != null) {
			List<Map<String, Object>> fieldList = new ArrayList<Map<String, Object>>();
			
			if (ioLayoutMetaData.isFixedLength()) {
				fieldMetaDataToMap(null, fieldList, ioLayoutMetaData.getIoMetaData().getFlMetaDataList());
			} else {
				fieldMetaDataToMap(null, fieldList, ioLayoutMetaData.getIoMetaData().getFieldMetaDataList());
			}
			
			result.putAll(toIoLayoutMap(ioLayoutMetaData));
			result.put("fieldList", fieldList);
		}
		
		return result;
	}

	// 필드/레코드셋 메타데이터를 맵으로 변환한다. 레코드셋은 하위 필드를 재귀적으로 변환한다.
	private void fieldMetaDataToMap(String parentFqId, List<Map<String, Object>> list, List fieldMetaDataList) {
		// A null list adds nothing, so callers receive an empty field list instead of an error.
		if (fieldMetaDataList == null) {
			return;
		}
		
		Object tmp = null;
		for (int i = 0; i < fieldMetaDataList.size() ; i++) {
			tmp = fieldMetaDataList.get(i);
			String myFqId = null;
			Map<String, Object> map = null;
			// Elements that are neither plain fields nor record sets are skipped without an entry.
			if (tmp instanceof IMethodIoFieldMetaData) {
				IMethodIoFieldMetaData fmd = (IMethodIoFieldMetaData)tmp;
				// The dotted path is built from the parent path: field "amt" at the top level gets
				// "amt", inside record set "rs1" it gets "rs1.amt", and inside "rs2" nested in
				// "rs1" it gets "rs1.rs2.amt".
				myFqId = (parentFqId == null ? "" : parentFqId + ".") + fmd.getId();
				map = new HashMap<String, Object>();
				map.put("_isRecordSetMetaData", "false");
				map.put("_fqId", myFqId);
				map.put("id", fmd.getId());
				map.put("name", fmd.getName());
				map.put("type", fmd.getType());
				// Numeric and boolean values are converted to strings, so every leaf value is a
				// string and only "_fieldList" holds a list.
				map.put("padding", String.valueOf(fmd.getPadding()));
				map.put("padChar", fmd.getPadCharOriginal());
				map.put("dataTypeXd", fmd.getDataTypeXd());
				map.put("dataTypeAscBin", fmd.getDataTypeAscBin());
				map.put("lengthRef", fmd.getLengthRef());
				map.put("lengthFixed", String.valueOf(fmd.getLengthFixed()));
				map.put("lengthFixedPointUnderLength", String.valueOf(fmd.getLengthFixedPointUnderLength()));
				map.put("encrypted", fmd.isEncrypted() + "");
				list.add(map);				
			} else if (tmp instanceof IRecordSetMetaData) {
				IRecordSetMetaData rsmd = (IRecordSetMetaData)tmp;
				myFqId = (parentFqId == null ? "" : parentFqId + ".") + rsmd.getId();
				map = new HashMap<String, Object>();
				List<Map<String, Object>> fieldList = new ArrayList<Map<String, Object>>();
				map.put("_isRecordSetMetaData", "true");
				map.put("_fqId", myFqId);
				// The empty child list is stored and the map added to the parent list before
				// recursion fills it, so the record set appears ahead of its children's conversion
				// while still holding them.
				map.put("_fieldList", fieldList);
				map.put("id", rsmd.getId());
				map.put("recordCountRef", rsmd.getRecordCountRef());
				map.put("recordCount", String.valueOf(rsmd.getRecordCount()));
				list.add(map);
				// Recursion always reads the record set's variable field list, whichever list its
				// parent came from, and goes as deep as the record sets nest.
				fieldMetaDataToMap(myFqId, fieldList, rsmd.getFieldMetaDataList());
			}
		}	
	}

	private Map<String, String> toComponentMap(IComponentMetaData componentMetaData) {
		Map<String, String> componentMap = new HashMap<String, String>();
		
		// A null component gives an empty map instead of an error.
		if (componentMetaData != null) {
			componentMap.put("fqId", componentMetaData.getFqId());
			componentMap.put("name", componentMetaData.getName());
			componentMap.put("packageName", componentMetaData.getPackageName());
			componentMap.put("bizGroupXd", componentMetaData.getBizGroupXd());
			// The load time is sent as a millisecond count in string form, for example
			// "1700000000000".
			componentMap.put("loadedTimeMillis", String.valueOf(componentMetaData.getLoadedTimeMillis()));
			componentMap.put("loadedVersionNo", String.valueOf(componentMetaData.getLoadedVersionNo()));
		}
		
		return componentMap;
	}
	
	private Map<String, String> toMethodMap(IMethodMetaData methodMetaData) {
		Map<String, String> methodMap = new HashMap<String, String>();
		
		methodMap.put("transactionId", methodMetaData.getTransactionId());
		// A failed entry yields exactly three keys: "transactionId", "isFailed" set to "true", and
		// the cause's toString as "failedMessage".
		if (methodMetaData instanceof FailedMethodMetaData) {
			FailedMethodMetaData fmmd = (FailedMethodMetaData)methodMetaData;
			methodMap.put("isFailed", "true");
			methodMap.put("failedMessage", fmmd.getCause().toString());
		} else {
			methodMap.put("isFailed", "false");
			// Non-failed metadata is expected to return its owning component here.
			methodMap.put("componentFqId", methodMetaData.getComponentMetaData().getFqId());
			methodMap.put("unitId", methodMetaData.getBizUnitId());
			methodMap.put("methodId", methodMetaData.getId());
			methodMap.put("methodName", methodMetaData.getMethodName());
			methodMap.put("fixedLength", String.valueOf(methodMetaData.isFixedLengthed()));
			methodMap.put("lazyLoading", String.valueOf(methodMetaData.isLazyLoading()));
		}
		
		return methodMap;
	}
	
	private Map<String, String> toIoLayoutMap(IIoLayoutMetaData ioLayoutMetaData) {
		Map<String, String> ioLayoutMap = new HashMap<>();
		
		// Always exactly four keys, with both flags written as "true" or "false".
		ioLayoutMap.put("id", ioLayoutMetaData.getId());
		ioLayoutMap.put("name", ioLayoutMetaData.getName());
		ioLayoutMap.put("fixedLength", String.valueOf(ioLayoutMetaData.isFixedLength()));
		ioLayoutMap.put("ioLazyLoading", String.valueOf(ioLayoutMetaData.isIoLazyLoading()));
		
		return ioLayoutMap;
	}
}
