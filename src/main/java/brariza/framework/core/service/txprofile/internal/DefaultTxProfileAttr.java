/*
 * Wraps one attribute string and answers two tests against it: a full regular-expression match,
 * and membership in a list derived from it with a ',' separator. Each view is built on first use
 * and then kept, so a later setValue does not change a view already built.
 */
package brariza.framework.core.service.txprofile.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import brariza.framework.core.service.txprofile.ITxProfileAttr;
import brariza.framework.core.util.StringUtils;

/**
 * TxProfile Information
 */
public class DefaultTxProfileAttr implements ITxProfileAttr {
	private String value;
	private Pattern pattern;
	private List<String> list;
	
	public DefaultTxProfileAttr(String value) {
		setValue(value);
	}
	
	@Override
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean patternMatches(String str) {
		if (str == null) return false;
		if (value == null) return false;
		if (pattern == null) {
			pattern = Pattern.compile(value);
		}
		// matches() needs the whole input to fit, so the value "A.*" matches "AB" but not "XAB".
		return pattern.matcher(str).matches();
	}

	@Override
	public boolean listContains(String str) {
		if (list == null) {
			List<String> l = null;
			if (value != null) {
				l = StringUtils.stringToList(value, ',');
			}
			if (l == null) {
				l = new ArrayList<String>(0);
			}
			list = l;
		}
		return list.contains(str);
	}
	
	//@^ main method for test
	public static void main(String[] args) {
		Pattern p = Pattern.compile(".*"); //$NON-NLS-1$
		System.out.println(p.matcher("MCI").matches()); //$NON-NLS-1$
	}
}
