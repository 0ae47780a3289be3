package brariza.framework.core.parameter.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brariza.framework.core.parameter.IConfigurationLoader;
import brariza.framework.integration.db.ISqlManager;

/**
 * DB 에서 설정을 읽는다. groupId 가 null 이면 기본 설정, 아니면 해당 WAS 인스턴스의 설정이다.
 */
public class DatabaseConfigurationLoader implements IConfigurationLoader {
	private ISqlManager sqlManager;

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public Map<String, String> loadMap(String groupId) {
		List<Map<String, String>> rows = (groupId == null)
				? sqlManager.queryForList("core.configuration.getDefaultConfigs")
				: sqlManager.queryForList("core.configuration.getPrivateConfigsByInstance", groupId);

		Map<String, String> map = new HashMap<String, String>();
		for (Map<String, String> each : rows) {
			map.put(each.get("KEY"), each.get("VALUE"));
		}
		return map;
	}
}
