/*
 * Read-only view of one transaction's profile: its id, timeout, meta id, attribute flag and
 * indexed attributes.
 */
package brariza.framework.core.service.txprofile;

import java.io.Serializable;

/**
 * TxProfile Information
 */
public interface ITxProfile extends Serializable {
	public String getTxId();
	public int getTxTimeout();
	public String getMetaTxId();
	public boolean isAttrYn();
	public boolean containsAttr(int index);
	public ITxProfileAttr getAttr(int index);
}
