/*
 * Stores the component, business unit and method ids of the current call, plus a call depth that
 * starts at zero. Every id can be changed through a setter, and the two-argument constructor
 * leaves the business unit id null.
 */
package brariza.framework.core.data;

public class RuntimeContext implements IRuntimeContext {
	private static final long serialVersionUID = 3032853525291642346L;
	private String compId = null;
	private String bizUnitId = null;
	private String methodId = null;
	private int methodCallDepth = 0;

	public RuntimeContext(String compId, String methodId) {
		this.compId = compId;
		this.methodId = methodId;
	}

	public RuntimeContext(String compId, String bizUnitId, String methodId) {
		this.compId = compId;
		this.bizUnitId = bizUnitId;
		this.methodId = methodId;
	}

	@Override
	public String getComponentId() {
		return this.compId;
	}

	public void setComponentId(String compId) {
		this.compId = compId;
	}

	@Override
	public String getBizUnitId() {
		return this.bizUnitId;
	}

	public void setBizUnitId(String bizUnitId) {
		this.bizUnitId = bizUnitId;
	}

	@Override
	public String getMethodId() {
		return this.methodId;
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
	}
	
	@Override
	public int getMethodCallDepth() {
		return methodCallDepth;
	}

	public void setMethodCallDepth(int methodCallDepth) {
		this.methodCallDepth = methodCallDepth;
	}
	
	@Override
	public void increaseMethodCallDepth() {
		methodCallDepth++;
	}
	
	@Override
	public void decreaseMethodCallDepth() {
		// A decrease at zero is ignored, so the sequence 0, decrease, increase ends at 1 rather
		// than 0.
		if (methodCallDepth > 0) {
			methodCallDepth--;
		}
	}
	
	@Override
	public String toString() {
		// Shows the three ids only, not the call depth.
		StringBuilder sb = new StringBuilder();
		sb.append("[Biz Component ID = " + compId);
		sb.append(", Biz Unit ID = " + bizUnitId);
		sb.append(", Biz Method ID = " + methodId + "]");

		return sb.toString();
	}
}
