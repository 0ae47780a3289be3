/*
 * Plain holder for one screen row. The locale is set from a string through BaseUtils.asLocale, and
 * there is no setter that takes a Locale.
 */
package brariza.framework.online.biz.screen.internal;

import java.util.Locale;

import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.biz.screen.IScreen;

/**
 * 한 로케일의 화면 행. locale 은 localeXd 를 따른다.
 */
public class Screen implements IScreen {

	protected String id;
	protected Locale locale;
	protected String name;

	public String getId() {
		return id;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The stored Locale is whatever asLocale returns for the given string.
	 */
	public void setLocaleXd(String localeXd) {
		this.locale = BaseUtils.asLocale(localeXd);
	}

	public void setName(String name) {
		this.name = name;
	}
}
