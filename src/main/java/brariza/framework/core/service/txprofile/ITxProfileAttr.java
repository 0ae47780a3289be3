/*
 * One attribute string value, tested against input by pattern or by list membership.
 */
package brariza.framework.core.service.txprofile;

/**
 * TxProfile Information
 */
public interface ITxProfileAttr {
	public String getValue();
	public boolean patternMatches(String value);
	public boolean listContains(String value);
}
