/*
 * Serializable value holding one label's names for one locale; CachedLabelManager keys each
 * instance in its bundle by localeXd, so that field has to be set before the label is stored.
 */
package brariza.framework.core.label.internal;

import java.io.Serializable;
import java.util.Locale;

import brariza.framework.core.label.ILabel;

/**
 * 로케일별 레이블 정보
 */
public class Label implements ILabel, Serializable {
	/**
	 * Fixed serial version; changing it makes labels serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private Locale localeXd;
	private String name;
	private String shortName1;
	private String shortName2;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Locale getLocaleXd() {
		return localeXd;
	}

	public void setLocaleXd(Locale localeXd) {
		this.localeXd = localeXd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName1() {
		return shortName1;
	}

	public void setShortName1(String shortName1) {
		this.shortName1 = shortName1;
	}

	public String getShortName2() {
		return shortName2;
	}

	public void setShortName2(String shortName2) {
		this.shortName2 = shortName2;
	}
}
