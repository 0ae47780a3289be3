/*
 * Serializable base that keeps named values in a HashMap and gives subclasses typed getters that
 * cast on read; a stored value of the wrong type throws ClassCastException.
 */
package brariza.framework.core.data;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class BaseMapData implements Serializable
{

	private static final long serialVersionUID = -7250178989410959067L;
	protected HashMap<String, Object> map = null;

	public BaseMapData()
	{
		map = new HashMap();
	}

	protected String getString(String key)
	{
		return (String)(map.get(key));
	}
	
	protected Date getDate(String key)
	{
		return (Date)(map.get(key));
	}

	protected boolean getBoolean(String key)
	{
		Boolean obj = (Boolean)(map.get(key));
		// An absent key reads as false.
		if(obj == null) return false;
		return obj.booleanValue();
	}
	
	protected Locale getLocale(String key)
	{
		return (Locale)(map.get(key));
	}

	protected int getInt(String key)
	{
		Number i = (Number)(map.get(key));
		// An absent key reads as Integer.MIN_VALUE; any Number is truncated by intValue, so 2.9
		// gives 2.
		if(i == null) return Integer.MIN_VALUE;
		return i.intValue();
	}
	
}
