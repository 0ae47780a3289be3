/*
 * Mutable bean holding one transaction's profile. The manager fills it from a database row through
 * the setters and addAttr, and readers then use the getters. Attributes live in a list created on
 * the first addAttr, and the index lookups report absence instead of throwing when that list is
 * unset or the index is past its end.
 */
package brariza.framework.core.service.txprofile.internal;

import java.util.ArrayList;
import java.util.List;

import brariza.framework.core.service.txprofile.ITxProfile;
import brariza.framework.core.service.txprofile.ITxProfileAttr;

/**
 * TxProfile Information
 */
public class DefaultTxProfile implements ITxProfile {
	private static final long serialVersionUID = 3807233087068880823L;
	
	private String txId;
	private int txTimeout;
	private String metaTxId;
	private boolean attrYn;
	private List<ITxProfileAttr> attrs;

	@Override
	public String getTxId() {
		return txId;
	}
	public void setTxId(String txId) {
		this.txId = txId;
	}

	@Override
	public int getTxTimeout() {
		return txTimeout;
	}

	public void setTxTimeout(int txTimeout) {
		this.txTimeout = txTimeout;
	}

	@Override
	public String getMetaTxId() {
		return metaTxId;
	}
	public void setMetaTxId(String metaTxId) {
		this.metaTxId = metaTxId;
	}

	@Override
	public boolean isAttrYn() {
		return attrYn;
	}
	public void setAttrYn(boolean attrYn) {
		this.attrYn = attrYn;
	}
	
	@Override
	public boolean containsAttr(int index) {
		if (attrs != null && index < attrs.size()) {
			return true;
		}
		return false;
	}
	
	@Override
	public ITxProfileAttr getAttr(int index) {
		if (attrs != null && index < attrs.size()) {
			return attrs.get(index);
		}
		return null;
	}
	
	/**
	 * Each call wraps its string, null included, so list position i matches the i-th call; the
	 * manager relies on this for its fifty column slots.
	 */
	public void addAttr(String attr) {
		if (attrs == null) {
			attrs = new ArrayList<ITxProfileAttr>();
		}
		attrs.add(new DefaultTxProfileAttr(attr));
	}

}
