/*
 * Labels a flow step as JSP, EJB, POJO or SQL from one of four int codes, and compares and hashes
 * locations by that label.
 */
package brariza.framework.core.log.impl;

/**
 * 
 * JSP, EJB, POJO, SQL 플로우 정보 식별자 
 * 
 */
public class FlowHistoryLocation {
	public static final int JSP = 1;
	public static final int EJB = 2;
	public static final int POJO = 3;
	public static final int SQL = 4;
	
	private String id = null;
	
	/**
	 * Codes 1 to 4 map to the four labels. Any other code leaves the label null, and all such
	 * locations are equal to each other and print as null.
	 */
	public FlowHistoryLocation(int num) {
		switch(num) 
		{
			case JSP:
				this.id = "JSP";
				break;
				
			case EJB:
				this.id = "EJB";
				break;

			case POJO:
				this.id = "POJO";
				break;

			case SQL:
				this.id = "SQL";
				break;
				
			default:
				this.id = null;
		}
		
		
	}

	// 같은 식별자를 가진 위치는 같은 것으로 본다.
	public boolean equals(Object obj) {
		if (!(obj instanceof FlowHistoryLocation))
			return false;
		String otherId = ((FlowHistoryLocation) obj).id;
		return (this.id == null) ? otherId == null : this.id.equals(otherId);
	}

	/**
	 * Hashes the same label that equals compares, so equal locations share a hash code.
	 */
	public int hashCode() {
		return (this.id == null) ? 0 : this.id.hashCode();
	}

	public String toString(){
		return this.id;
	}
	
}
