/*
 * Describes one column by name, display label and a java.sql.Types code; fields are set only in
 * the constructors.
 */
package brariza.framework.core.data;

import java.io.Serializable;
import java.sql.Types;

/**
 * IRecordHeader 기본 구현. 이름만 주면 라벨은 이름, 유형은 VARCHAR 이다.
 */
public class RecordHeader implements IRecordHeader, Serializable
{
	private static final long serialVersionUID = 5411629357312781394L;

	private String name;
	private String label;
	private int type;

	/**
	 * Name-only form: the label repeats the name and the type is VARCHAR.
	 */
	public RecordHeader(String name) {
		this(name, name, Types.VARCHAR);
	}

	public RecordHeader(String name, String label, int type) {
		this.name = name;
		this.label = label;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public int getType() {
		return type;
	}

	@Override
	public String toString() {
		// Prints only the name, which keeps RecordSet.toString's header list short.
		return name;
	}
}
