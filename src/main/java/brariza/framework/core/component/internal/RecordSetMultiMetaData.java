/*
 * Record-set metadata that can nest: each node points to its parent and builds a dotted, fully
 * qualified id from that chain.
 */
package brariza.framework.core.component.internal;

public class RecordSetMultiMetaData extends RecordSetMetaData
{
	
	/**
	 * Overload taking any object, so nested entries can share the field list; unlike the
	 * FieldMetaData version it leaves the encrypted flag untouched.
	 */
	public void addFieldMetaData(Object data) {
		fieldMetaDataList.add(data);
	}
	
	private RecordSetMultiMetaData parent;
	
	public void setParent(RecordSetMultiMetaData parent)
	{
		this.parent = parent;
	}

	public RecordSetMultiMetaData getParent()
	{
		return parent;
	}

	/**
	 * Walks up to the root, prefixing each parent id: child C under B under A gives A.B.C.
	 */
	public String getFqId() {
		String str = id;
		RecordSetMultiMetaData p = parent;
		while(p != null) {
			str = p.id + "." + str;
			p = p.getParent();
		}
		return str;
	}

}
