/*
 * Loads one configuration group as a key-to-value map.
 */
package brariza.framework.core.parameter;

import java.util.Map;

public interface IConfigurationLoader {
	public Map<String,String> loadMap(String groupId);
}
