package brariza.framework.core.data.user;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 다양한 값을 Map interface를 이용해 저장할 수 있도록 해주는 class.
 * 저장된 값을 각각의 type에 맞게 꺼낼 수 있도록 한다 (ex, getString("test"), getInt("test"))
 */
public class CastingMap implements Serializable {
	
	private static final long serialVersionUID = -7250178989410959067L;
	
	protected Map map = null;
	
	public CastingMap() {
		map = new HashMap();
	}
	
	public CastingMap(Map map) {
		// The given map is stored without copying, so puts made here show up in the caller's map.
		this.map = map;
	}
	
	public Object get(Object key) {
		return map.get(key);
	}
	
	public String getString(String key) {
		return (String) map.get(key);
	}
	
	public Date getDate(String key) {
		return (Date) map.get(key);
	}
	
	public boolean getBoolean(String key) {
		// A value of another type fails the cast with ClassCastException; a missing key reads as
		// false.
		Boolean obj = (Boolean) map.get(key);
		if (obj == null) {
			return false;
		}
			
		return obj.booleanValue();
	}
	
	public Locale getLocale(String key) {
		return (Locale) map.get(key);
	}
	
	public int getInt(String key) {
		// A missing key reads as Integer.MIN_VALUE, not 0. Other Number types are narrowed, so 3.9
		// gives 3.
		Number i = (Number) map.get(key);
		if (i == null) {
			return Integer.MIN_VALUE;
		}
		return i.intValue();
	}
	
	public void put(String key, Object obj) {
		map.put(key, obj);
	}
}
