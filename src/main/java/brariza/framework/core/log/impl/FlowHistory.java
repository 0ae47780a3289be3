/*
 * Keeps a short trail of recent JSP, EJB, POJO and SQL steps in a bounded first-in first-out
 * buffer, dropping the oldest step when the buffer is full. put turns each value into a string
 * according to its location type, and get renders the oldest kept step as "[LOCATION:value]".
 */
package brariza.framework.core.log.impl;

import org.apache.commons.collections.buffer.BoundedFifoBuffer;

/**
 * 
 * JSP, EJB, POJO, SQL 플로우 정보를 제한된 크기의 버퍼에 기록한다.
 * 
 */
public class FlowHistory {
	/**
	 * Created on the first put, with the commons-collections default capacity of 32.
	 */
	BoundedFifoBuffer boundedBuffer;
	
	
	protected class FlowUnit{
		FlowHistoryLocation locationId;
		String locationValue;
		
		public FlowUnit(FlowHistoryLocation id, String value) {
			this.locationId = id;
			this.locationValue = value;
		}
	}
	
	public void put(FlowHistoryLocation id, Object value) {
		
		if (this.boundedBuffer == null)
			this.boundedBuffer = new BoundedFifoBuffer();
		
		String putValue = null;
		
		// Locations compare by label, so a fresh FlowHistoryLocation works for the check. JSP and
		// SQL keep the value's string form; EJB and POJO also accept a Class and keep its name.
		if (id.equals(new FlowHistoryLocation(FlowHistoryLocation.JSP)) || 
				id.equals(new FlowHistoryLocation(FlowHistoryLocation.SQL)) ){
			putValue = (value instanceof String)?(String)value:value.toString();
		} else if (id.equals(new FlowHistoryLocation(FlowHistoryLocation.EJB)) ||
				id.equals(new FlowHistoryLocation(FlowHistoryLocation.POJO)) ){
			if (value instanceof Class){
				putValue = ((Class)value).getName();
			} else {
				putValue = (value instanceof String)?(String)value:value.toString();
			}
		}
		
		// Removing the oldest entry first is needed because add on a full BoundedFifoBuffer
		// throws.
		if (boundedBuffer.isFull())
			boundedBuffer.remove();
		boundedBuffer.add(new FlowUnit(id, putValue));
	}	
	
	
	
	public String get() {
		// get() on the buffer returns the oldest entry without removing it.
		FlowUnit unit = (FlowUnit) boundedBuffer.get();
		
		if(unit == null){
			return null;
		} else {
			return "[" + unit.locationId.toString() + ":" + unit.locationValue + "]";
		}
	}
	
}
