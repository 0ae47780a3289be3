/*
 * Declares the context that travels with one request: its transaction, user, channel, terminal and
 * runtime call information, plus a string-keyed attribute store. The store has an untyped getter
 * and setter, typed variants for String and each primitive type, removal of one key, and reading
 * or replacing the whole map at once.
 */
package brariza.framework.core.data;

import java.io.Serializable;
import java.util.Map;

import brariza.framework.core.data.user.IUserInfo;

public interface IOnlineContext extends Serializable
{
	public ITransaction getTransaction();

	public IUserInfo getUserInfo();

	public IChannel getChannel();
	
	public ITerminal getTerminal();

	public IRuntimeContext getRuntimeContext();

	public String getLocaleXd();

	public Object getAttribute(String key);

	public String getStringAttribute(String key);

	public boolean getBooleanAttribute(String key);

	public byte getByteAttribute(String key);

	public short getShortAttribute(String key);

	public int getIntAttribute(String key);

	public long getLongAttribute(String key);

	public double getDoubleAttribute(String key);

	public float getFloatAttribute(String key);

	/**
	 * In OnlineContext the getter returns a copy, while the setter adopts the caller's map itself.
	 */
	public Map<String, Object> getAttributesAll();

	public void setAttribute(String key, Object value);

	public void setBooleanAttribute(String key, boolean value);
	
	public void setByteAttribute(String key, byte value);
	
	public void setShortAttribute(String key, short value);
	
	public void setIntAttribute(String key, int value);
	
	public void setLongAttribute(String key, long value);
	
	public void setDoubleAttribute(String key, double value);
	
	public void setFloatAttribute(String key, float value);
	
	public void setAttributesAll(Map<String, ?> attributes);
	
	public Object removeAttribute(String key);
}
