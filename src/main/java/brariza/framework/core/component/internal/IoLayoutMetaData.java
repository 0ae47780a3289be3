/*
 * Carries the metadata of one input/output layout as a plain bean: its id, name and description,
 * whether it is fixed length, its url, the owning component's id, and its IIoMetaData with a
 * lazy-loading flag. Every field is only stored and returned by its accessor pair, with nothing
 * validated or derived.
 */
package brariza.framework.core.component.internal;

import brariza.framework.core.component.IIoLayoutMetaData;
import brariza.framework.core.component.IIoMetaData;

/**
 * 입출력 레이아웃(.xio) 하나의 메타데이터. FileIoLayoutMetaDataLoader 가 생성한다.
 */
public class IoLayoutMetaData implements IIoLayoutMetaData {

	private String id;
	private String name;
	private String description;
	private boolean fixedLength;
	private String url;
	private IIoMetaData ioMetaData;
	/**
	 * A flag only; nothing in this class loads or replaces ioMetaData, whatever its value.
	 */
	private boolean ioLazyLoading;
	/**
	 * Kept as a plain string id; it is not linked to a ComponentIoLayoutMetaData object here.
	 */
	private String componentFqId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isFixedLength() {
		return fixedLength;
	}

	public void setFixedLength(boolean fixedLength) {
		this.fixedLength = fixedLength;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public IIoMetaData getIoMetaData() {
		return ioMetaData;
	}

	public void setIoMetaData(IIoMetaData ioMetaData) {
		this.ioMetaData = ioMetaData;
	}

	public boolean isIoLazyLoading() {
		return ioLazyLoading;
	}

	public void setIoLazyLoading(boolean ioLazyLoading) {
		this.ioLazyLoading = ioLazyLoading;
	}

	public String getComponentFqId() {
		return componentFqId;
	}

	public void setComponentFqId(String componentFqId) {
		this.componentFqId = componentFqId;
	}
}
