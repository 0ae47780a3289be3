/*
 * Lookup contract that returns the transaction profile registered for a given id.
 */
package brariza.framework.core.service.txprofile;

/**
 * TxProfile Information
 */
public interface ITxProfileManager {
	public final static String COMPONENT_ID = "nc.core.TxProfileManager"; //$NON-NLS-1$
	
	public ITxProfile get(String txId);
}
