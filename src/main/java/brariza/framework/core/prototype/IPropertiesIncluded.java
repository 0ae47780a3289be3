package brariza.framework.core.prototype;

import java.util.Properties;

/**
 * <b>Properties를 포함하는 객체의 Interface</b>
 */
public interface IPropertiesIncluded {
	/**
	 * Properties를 반환한다.
	 * @return Properties
	 */
	public Properties getProperties();
	/**
	 * key에 대응하는 값을 Properties에서 찾아서 반환한다.
	 * @param key	key값
	 * @return		key를 가진 값
	 */
	public String getProperty(String key);
	/**
	 * key에 대응하는 값을 Properties에서 값을 적어준다.
	 * @param key	key값
	 * @param value	value값
	 */
	public void setProperty(String key, String value);
}
