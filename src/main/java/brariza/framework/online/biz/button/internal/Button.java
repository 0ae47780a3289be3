/*
 * Holds one button's id, name, locale, click handler function name and source location as a plain
 * bean; CachedButtonManager groups these beans by id and then by the Locale each one reports.
 */
package brariza.framework.online.biz.button.internal;

import java.util.Locale;

import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.biz.button.IButton;

public class Button implements IButton {

	protected String id;
	protected String localeXd;
	protected Locale locale;
	protected String onclickFunctionName;

	protected String name;

	protected String sourceFolder;
	protected String sourceFileName;

	public String getId() {
		return id;
	}

	public String getLocaleXd() {
		return localeXd;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getName() {
		return name;
	}

	public String getOnclickFunctionName() {
		return onclickFunctionName;
	}

	public String getSourceFileName() {
		return sourceFileName;
	}

	public String getSourceFolder() {
		return sourceFolder;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Sets the locale code and derives the Locale from it through BaseUtils.asLocale in the same
	 * call, so the two fields stay in step; the button managers key each bundle by getLocale, so
	 * this setter is the only way that key gets filled.
	 */
	public void setLocaleXd(String localeXd) {
		this.localeXd = localeXd;
		this.locale = BaseUtils.asLocale(localeXd);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOnclickFunctionName(String onclickFunctionName) {
		this.onclickFunctionName = onclickFunctionName;
	}

	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}

	public void setSourceFolder(String sourceFolder) {
		this.sourceFolder = sourceFolder;
	}

	public String toString() {
		return "(Button:" + id + ":" + name + ")";
	}

}
