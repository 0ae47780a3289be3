/*
 * Describes one object-shaped metadata node: an id, a Java type, whether it sits in a list, its
 * field metadata and nested object metadata, and a flag raised once any added field is encrypted.
 */
package brariza.framework.core.component.internal;

import java.util.ArrayList;
import java.util.List;

import brariza.framework.core.component.IObjectMetaData;

public class ObjectMetaData implements IObjectMetaData {

	protected String id;
	protected Class type;
	protected boolean inList = false;
	protected List list = new ArrayList();
	protected List objectMetas = new ArrayList();
	protected boolean existEncryptedField = false;

	public int getMetaDataType() {
		// Type code 1 marks this object form; getFlMetaDataList always returns null for it.
		return 1;
	}

	public List getFieldMetaDataList() {
		return list;
	}
	
	public List getObjectMetaDataList() {
		return objectMetas;
	}

	public List getFlMetaDataList() {
		return null;
	}
	
	public String getId() {
		return id;
	}

	public Class getType() {
		return type;
	}

	public boolean isInList() {
		return inList;
	}

	public void setFieldMetaDataList(List list) {
		// Replaces the field list without rescanning it, so existEncryptedField keeps whatever
		// earlier addFieldMetaData calls set.
		this.list = list;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setType(Class type) {
		this.type = type;
	}
	
	public void setInList(boolean inList) {
		this.inList = inList;
	}
	public void addFieldMetaData(FieldMetaData field) {
		list.add(field);
		// The flag is sticky: once true it is never reset.
		if(field.isEncrypted()) existEncryptedField = true;
	}
	
	public void addObjectMetaData(IObjectMetaData meta) {
		objectMetas.add(meta);
	}
	
	public boolean existEncryptedField() {
		return existEncryptedField;
	}

}
