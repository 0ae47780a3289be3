/*
 * Holds one request's transaction, user, runtime, channel and terminal objects alongside a HashMap
 * of attributes. The typed getters accept either the matching boxed type or a String to parse, and
 * the typed setters store boxed values. Only the transaction can be replaced after construction;
 * the no-argument constructor leaves every part null.
 */
package brariza.framework.core.data;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.util.BaseUtils;

public class OnlineContext implements IOnlineContext {
	private static final long serialVersionUID = 14472682921034184L;

	private IChannel channel = null;
	private IUserInfo userInfo = null;
	private ITransaction transaction = null;
	private ITerminal terminal = null;
	private IRuntimeContext runtimeCtx = null;
	private Map<String, Object> attributes = new HashMap<String, Object>();

	public OnlineContext(ITransaction transaction, IUserInfo userInfo, IRuntimeContext runtimeCtx,
			IChannel channel, ITerminal terminal) {
		this.transaction = transaction;
		this.userInfo = userInfo;
		this.runtimeCtx = runtimeCtx;
		this.channel = channel;
		this.terminal = terminal;
	}

	public OnlineContext() {
	}

	public IChannel getChannel() {
		return this.channel;
	}

	public IRuntimeContext getRuntimeContext() {
		return this.runtimeCtx;
	}
	
	public ITerminal getTerminal() {
		return this.terminal;
	}
	
	public ITransaction getTransaction() {
		return this.transaction;
	}

	public IUserInfo getUserInfo() {
		return this.userInfo;
	}

	@Override
	public String toString() {
		// Lists the five parts only; attributes are left out.
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("Transaction = " + getTransaction() + "\n");
		sbuf.append("UserInfo = " + getUserInfo() + "\n");
		sbuf.append("Channel = " + getChannel() + "\n");
		sbuf.append("Terminal = " + getTerminal() + "\n");
		sbuf.append("RuntimeContext = " + getRuntimeContext() + "\n");
		return sbuf.toString();
	}

	@Override
	public String getLocaleXd() {
		// Falls back to BaseUtils' default locale when there is no user or the user has no locale.
		// The result is Locale.toString, for example "en_US".
		if ((this.userInfo == null) || (this.userInfo.getLocale() == null)) {
			return BaseUtils.getDefaultLocale().toString();
		}
		return this.userInfo.getLocale().toString();
	}

	public void setTransaction(ITransaction transaction) {
		this.transaction = transaction;
	}

	public Object getAttribute(String key) {
		return this.attributes.get(key);
	}

	public void setAttribute(String key, Object value) {
		this.attributes.put(key, value);
	}

	/**
	 * A missing or null value throws NoSuchElementException. A String goes through
	 * Boolean.valueOf, so "TRUE" gives true and "yes" gives false; any other type throws
	 * ClassCastException.
	 */
	public boolean getBooleanAttribute(String key) {
		Object value = this.attributes.get(key);
		if (value == null) {
			throw new NoSuchElementException("key=" + key);
		}
		if (value instanceof Boolean)
			return ((Boolean) value).booleanValue();
		return Boolean.valueOf((String) value).booleanValue();
	}

	public byte getByteAttribute(String key) {
		Object value = this.attributes.get(key);
		if (value == null) {
			throw new NoSuchElementException("key=" + key);
		}
		if (value instanceof Byte)
			return ((Byte) value).byteValue();
		return Byte.valueOf((String) value);
	}

	public double getDoubleAttribute(String key) {
		Object value = this.attributes.get(key);
		if (value == null) {
			throw new NoSuchElementException("key=" + key);
		}
		if (value instanceof Double)
			return ((Double) value).doubleValue();
		return Double.valueOf((String) value).doubleValue();
	}

	public float getFloatAttribute(String key) {
		Object value = this.attributes.get(key);
		if (value == null) {
			throw new NoSuchElementException("key=" + key);
		}
		if (value instanceof Float)
			return ((Float) value).floatValue();
		return Float.valueOf((String) value).floatValue();
	}

	/**
	 * An Integer is returned directly and "42" parses to 42. A Long stored under the key fails the
	 * String cast with ClassCastException, just as an Integer does when read through
	 * getLongAttribute.
	 */
	public int getIntAttribute(String key) {
		Object value = this.attributes.get(key);
		if (value == null) {
			throw new NoSuchElementException("key=" + key);
		}
		if (value instanceof Integer)
			return ((Integer) value).intValue();
		return Integer.valueOf((String) value).intValue();
	}

	public long getLongAttribute(String key) {
		Object value = this.attributes.get(key);
		if (value == null) {
			throw new NoSuchElementException("key=" + key);
		}
		if (value instanceof Long)
			return ((Long) value).longValue();
		return Long.valueOf((String) value).longValue();
	}

	public short getShortAttribute(String key) {
		Object value = this.attributes.get(key);
		if (value == null) {
			throw new NoSuchElementException("key=" + key);
		}
		if (value instanceof Short)
			return ((Short) value).shortValue();
		return Short.valueOf((String) value).shortValue();
	}

	/**
	 * Unlike the typed getters, a missing key returns null, and any object is rendered with
	 * String.valueOf; for example, Integer 5 becomes "5".
	 */
	public String getStringAttribute(String key) {
		Object value = this.attributes.get(key);
		if (value == null) {
			return null;
		}
		return String.valueOf(value);
	}

	public void setBooleanAttribute(String key, boolean value) {
		this.attributes.put(key, new Boolean(value));
	}

	public void setByteAttribute(String key, byte value) {
		this.attributes.put(key, new Byte(value));
	}

	public void setDoubleAttribute(String key, double value) {
		this.attributes.put(key, new Double(value));
	}

	public void setFloatAttribute(String key, float value) {
		this.attributes.put(key, new Float(value));
	}

	public void setIntAttribute(String key, int value) {
		this.attributes.put(key, new Integer(value));
	}

	public void setLongAttribute(String key, long value) {
		this.attributes.put(key, new Long(value));
	}

	public void setShortAttribute(String key, short value) {
		this.attributes.put(key, new Short(value));
	}
	
	public Map<String, Object> getAttributesAll() {
		// Returns a copy, so edits to the result leave this context unchanged.
		return new LinkedHashMap<String, Object>(attributes);
	}
	
	public void setAttributesAll(Map<String, ?> attrs) {
		// Adopts the caller's map without copying, so later changes through either reference are
		// shared. Passing null makes later attribute calls throw NullPointerException.
		attributes = (Map)attrs;
	}
	
	public Object removeAttribute(String key) {
		return this.attributes.remove(key);
	}
}
