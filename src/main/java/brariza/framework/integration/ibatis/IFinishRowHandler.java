/*
 * Adds a finish callback to the IRowHandler contract.
 */
package brariza.framework.integration.ibatis;

public interface IFinishRowHandler extends IRowHandler {
	
	public void finish();
}
