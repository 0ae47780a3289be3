package brariza.framework.core.parameter.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brariza.framework.core.parameter.IConfigurationLoader;
import brariza.framework.integration.db.ISqlManager;

/**
 * DB 의 설정 테이블을 읽는 로더. groupId 가 null 이면 공통 설정, 아니면 그 WAS 인스턴스의 설정을 읽는다.
 */
public class DatabaseConfigurationLoader implements IConfigurationLoader {
	private ISqlManager sqlManager;

	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	public Map<String, String> loadMap(String groupId) {
		List list = (groupId == null) ? sqlManager.queryForList("core.configuration.getDefaultConfigs")
				: sqlManager.queryForList("core.configuration.getPrivateConfigs", groupId);
		Map<String, String> map = new HashMap<String, String>();
		for (Object each : list) {
			Map row = (Map) each;
			map.put((String) row.get("KEY"), (String) row.get("VALUE"));
		}
		return map;
	}
}
