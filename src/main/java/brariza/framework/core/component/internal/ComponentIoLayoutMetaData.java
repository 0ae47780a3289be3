/*
 * Holds one component's input/output layout metadata keyed by layout id, with a component id and
 * url stored beside it. getIoLayoutMetaData reads from the map given to setIoLayoutMetaDataMap, so
 * that setter must run first.
 */
package brariza.framework.core.component.internal;

import java.util.Map;

import brariza.framework.core.component.IComponentIoLayoutMetaData;
import brariza.framework.core.component.IIoLayoutMetaData;

/**
 * 한 업무컴포넌트의 입출력 레이아웃들을 레이아웃 ID별로 가지는 메타데이터.
 */
public class ComponentIoLayoutMetaData implements IComponentIoLayoutMetaData {

	private String fqId;

	private String url;

	private Map<String, IIoLayoutMetaData> ioLayoutMetaDataMap;

	public String getFqId() {
		return fqId;
	}

	public void setFqId(String fqId) {
		this.fqId = fqId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Map<String, IIoLayoutMetaData> getIoLayoutMetaDataMap() {
		return ioLayoutMetaDataMap;
	}

	public void setIoLayoutMetaDataMap(Map<String, IIoLayoutMetaData> ioLayoutMetaDataMap) {
		this.ioLayoutMetaDataMap = ioLayoutMetaDataMap;
	}

	/**
	 * An unknown id returns null; if no map was ever set, this throws NullPointerException.
	 */
	public IIoLayoutMetaData getIoLayoutMetaData(String ioLayoutId) {
		return ioLayoutMetaDataMap.get(ioLayoutId);
	}
}
