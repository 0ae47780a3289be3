/*
 * Builds a diagnostic view of the SQL manager factory grouped by resolved JNDI name. Under each
 * name it lists "component / datasource / manager class" strings in a "component" entry, and adds
 * a "meta" entry from SpyDataSourceMetaUtils. The metadata is computed from one DataSource per
 * name. It iterates over a copy of the factory's repository, so components added meanwhile do not
 * disturb the outer loop.
 */
package brariza.framework.integration.db.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import brariza.framework.integration.jdbc.SpyDataSourceMetaUtils;

public class SqlManagerFactoryMetaViewer {
    private SqlManagerFactory sqlManagerFactory;


    public void setSqlManagerFactory(SqlManagerFactory sqlManagerFactory) {
        this.sqlManagerFactory = sqlManagerFactory;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getInformation() {
        Map<String, Map<String, Object>> map = new HashMap<String, Map<String, Object>>();
        // With no factory set, the result is an empty map.
        if(sqlManagerFactory == null || sqlManagerFactory.repository == null) return map;
        Map<String, Map<String, AbsSqlManager>> repositorys = new HashMap<String, Map<String, AbsSqlManager>>(
                sqlManagerFactory.repository);

        Map<String, DataSource> datasourceMap = new HashMap<String, DataSource>();
        String componentId, dataSourceId, jndiName;
        AbsSqlManager sqlManager;
        List<String> componentlist;
        Map<String, AbsSqlManager> sqlManagerMap;
        Map<String, Object> jndimap;
        for (Iterator<String> componentIds = repositorys.keySet().iterator(); componentIds.hasNext();) {
            componentId = componentIds.next();
            sqlManagerMap = repositorys.get(componentId);
            for (Iterator<String> dataSourceIds = sqlManagerMap.keySet().iterator(); dataSourceIds.hasNext();) {
                dataSourceId = dataSourceIds.next();
                // Base entries are skipped because they are not bound to any datasource.
                if (SqlManagerFactory.BASE_SQL_MANAGER.equals(dataSourceId)) continue;
                jndiName = this.sqlManagerFactory.getDataSourceName(dataSourceId);
                sqlManager = sqlManagerMap.get(dataSourceId);
                jndimap = map.get(jndiName);
                if (jndimap == null) {
                    // The first manager seen for a JNDI name supplies the DataSource whose
                    // metadata is reported for that name.
                    datasourceMap.put(jndiName, sqlManager.getDataSource());
                    jndimap = new HashMap<String, Object>();
                    jndimap.put("component", new ArrayList<String>());
                    map.put(jndiName, jndimap);
                }
                componentlist = (List<String>) jndimap.get("component");
                componentlist.add(componentId + " / " + dataSourceId + " / " + sqlManager.getClass().getName());
            }
        }
        Map<String, Map<String, Object>> metamap = SpyDataSourceMetaUtils.getInformation(datasourceMap);
        Map.Entry<String, Map<String, Object>> entry;
        for (Iterator<Map.Entry<String, Map<String, Object>>> entrys = metamap.entrySet().iterator(); entrys
                .hasNext();) {
            entry = entrys.next();
            // Attaches the returned metadata to the entry for the JNDI name it was keyed by.
            map.get(entry.getKey()).put("meta", entry.getValue());
        }


        return map;
    }
}
