/*
 * Holds one code of a group, with its name, alias and attribute list kept per locale, plus its
 * display order, active flag and validity dates. CachedCodeManager builds each instance row by
 * row, calling addLocale and the per-locale setters once per database row. The locale-less getters
 * use the framework default locale, and the locale-taking getters also fall back to it when given
 * null.
 */
package brariza.framework.core.code.internal;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.CodeConstants;
import brariza.framework.core.code.ICode;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.DateUtils;

/**
 * Locale 별 코드 값, 약칭, 속성을 보관하는 {@link ICode} 구현 클래스
 * 
 */
public class Code implements ICode {

	private static final long serialVersionUID = 4432839314174480048L;

	protected String id;
	protected String groupId;

	/**
	 * Code names keyed by locale; created on the first setValue, so getValue returns null before
	 * any value is set.
	 */
	protected Map<Locale, String> values;

	protected Map<Locale, String> aliases;
	
	/**
	 * Attributes per locale, appended in call order; with one row per locale each list holds 20
	 * entries, ATTR01 at index 0 through ATTR20 at index 19.
	 */
	protected Map<Locale, List<String>> attributes;
	
	protected int displayIndex;
	
	/**
	 * Derived from the usable flag in setUseAbleFlagXd, so it always matches the last flag set.
	 */
	protected boolean active;
	
	protected Date useToDate = null;
	
	protected Date useFromDate = null;
	
	protected String useAbleFlagXd;
	
	protected List<Locale> locales;
	
	protected Locale getDefaultLocale() {
		return BaseUtils.getDefaultLocale();
	}


	public String getId() {
		return id;
	}

	public void setAlias(Locale locale, String alias) {
		if (aliases == null) {
			aliases = new HashMap<Locale, String>();
		}
		aliases.put(locale, alias);
	}
	
	/**
	 * Appends rather than sets by position, so the call order decides each attribute's index, and
	 * a second row for the same locale would extend the list past 20.
	 */
	public void setAttributes(Locale locale, String attribute) {
		if(attributes == null) {
			attributes = new HashMap<Locale, List<String>>();
		}
		List<String> localeAttrs = attributes.get(locale);
		if(localeAttrs == null) {
			localeAttrs = new ArrayList<String>();
			attributes.put(locale, localeAttrs);
		}
		localeAttrs.add(attribute);
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setValue(Locale locale, String value) {
		if (values == null) {
			values = new HashMap<Locale, String>();
		}
		values.put(locale, value);
	}

	public void setDisplayIndex(int index) {
		this.displayIndex = index;
	}

	public void setUseAbleFlagXd(String xd) {
		// The boolean and raw flag are updated together so isActive and getUseAbleFlagXd stay
		// consistent.
		this.active = CodeConstants.isYes(xd);
		this.useAbleFlagXd = xd;
	}
	
	/**
	 * 유효기간 시작일자 설정 메소드
	 * @param strXailUseFromDate
	 */
	public void setUseFromDate(String strXailUseFromDate) {
		// A null string leaves any earlier from-date in place; a string not matching yyyyMMdd
		// falls back to the date DateUtils parses from "19000101".
		if (strXailUseFromDate != null) {
			try {
				DateFormat format = new SimpleDateFormat("yyyyMMdd");
				this.useFromDate = format.parse(strXailUseFromDate);
			} catch (ParseException e) {
				this.useFromDate = DateUtils.parseDate("19000101");
			}
		}
	}

	/**
	 * 유효기간 종료일자 설정 메소드
	 * @param strXailUseToDate
	 */
	public void setUseToDate(String strXailUseToDate) {
		if (strXailUseToDate != null) {
			try {
				DateFormat format = new SimpleDateFormat("yyyyMMdd");
				this.useToDate = format.parse(strXailUseToDate);
			} catch (ParseException e) {
				// A string that does not match yyyyMMdd falls back to the date DateUtils parses
				// from "99991231", and a null string leaves the previous value unchanged.
				this.useToDate = DateUtils.parseDate("99991231");
			}
		}
	}

	
	public String getValue() {
		return getValue(getDefaultLocale());
	}

	public String getValue(Locale loc) {
		if (values == null) {
			return null;
		}
		
		// The null check on the map comes first, so an unset map returns null even when a null
		// locale would fall back.
		if(loc == null)
			loc = getDefaultLocale();
		
		return (String) values.get(loc);
	}

	public String getAlias() {
		return getAlias(getDefaultLocale());
	}

	public String getAlias(Locale locale) {
		if (aliases == null) {
			return null;
		}
		
		if(locale == null)
			locale = getDefaultLocale();
		
		return (String) aliases.get(locale);
	}
	
	public int getDisplayIndex() {
		return displayIndex;
	}
	
	public String getUseAbleFlagXd() {
		return useAbleFlagXd;
	}
	
	public String getAttributeValue(int no) {
		return this.getAttributeValue(getDefaultLocale(), no);
	}

	public String getAttributeValue(Locale loc, int no) {
		if(attributes == null) {
			return null;
		}
		
		if(loc == null)
			loc = getDefaultLocale();
		
		List<String> localeAttrs = this.attributes.get(loc);
		if(localeAttrs == null)
			return null;
		
		// Indexes the stored list directly, so an index outside the list size throws
		// IndexOutOfBoundsException rather than returning null.
		return localeAttrs.get(no);
	}
    
    public List<String> getAttributes() {
    	return this.getAttributes(getDefaultLocale());
    }
    	
    public List<String> getAttributes(Locale loc) {
    	if(attributes == null) {
    		return null;
    	}
    	
    	if(loc == null)
    		loc = getDefaultLocale();
    	
    	return this.attributes.get(loc);
    }
	
	public boolean isActive() {
		return this.active;
	}
	
	/**
	 * 디버깅용 Stringify
	 */
	@Override
	public String toString(){
		return "(Code:" + this.groupId + "|" + this.id + "|" + this.getValue() + ")";
	}
	
	
	/**
	 * 현재 날짜를 기준으로 코드의 사용여부를 반환하는 메소드
	 * 유효 코드 일 경우는 true , 기간 만료나 코드가 현재 시작일에 해당되지 않는 경우는 false를 반환
	 */
	public boolean isUsableByDate() {
		Date now = Calendar.getInstance().getTime();
		
		// A parsed date falls at midnight at the start of its day, so a code stops being usable
		// just after midnight on its listed end day; a missing date leaves that side open.
		if((this.useToDate != null && now.after(this.useToDate)) 
		   || (this.useFromDate != null && now.before(this.useFromDate))) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Called once per database row, so a code read from several rows with the same locale would
	 * list that locale more than once.
	 */
	public void addLocale(Locale locale) {
		if(this.locales == null) {
			this.locales = new ArrayList<Locale>();
		}
		
		this.locales.add(locale);
	}
	
	/**
	 * Returns a new array each time, or null when no locale was ever added.
	 */
	public Locale[] getLocales() {
		if(this.locales == null)
			return null;
		else
			return this.locales.toArray(new Locale[this.locales.size()]);
	}
	
}
