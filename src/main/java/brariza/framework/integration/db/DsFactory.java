package brariza.framework.integration.db;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.engine.datasource.DataSourceFactory;
import com.ibatis.sqlmap.engine.datasource.DbcpDataSourceFactory;
import com.ibatis.sqlmap.engine.datasource.JndiDataSourceFactory;
import com.ibatis.sqlmap.engine.datasource.SimpleDataSourceFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import brariza.framework.core.exception.DataException;
import brariza.framework.integration.ibatis.ExtendedDbcpDataSourceFactory;
import brariza.framework.integration.ibatis.ExtendedJndiDataSourceFactory;
import brariza.framework.integration.ibatis.ExtendedSimpleDataSourceFactory;
import brariza.framework.integration.jdbc.SpyDataSource;

/**
 * DataSource 정보를 가지고 있다가 이를 생성하는 역할을 하는 클래스이다.
 */
public class DsFactory {
    protected Properties props = null;

    protected String type = null;

    protected Properties propertiesPerDataSource;

    /**
     * Per-name slices of propertiesPerDataSource, built on first lookup and never rebuilt, so
     * later changes to propertiesPerDataSource are not seen for names already looked up.
     */
    private Map<String, Properties> propertiesMap = new ConcurrentHashMap<String, Properties>();

    /**
     * Filled during field initialisation, so an overriding getTypeAlias in a subclass runs before
     * that subclass's own fields are set.
     */
    protected Map<String, String> typeAlias = getTypeAlias();

    protected ConcurrentHashMap<String, DataSourceFactory> dsFactoryCache = new ConcurrentHashMap<String, DataSourceFactory>();

    protected DataSourceFactory defaultDsFactory;

    /**
     * Sets the data source type.
     * 
     * @param type
     *            the new data source type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets the data source type alias map.
     * 
     * @return the map
     */
    protected Map<String, String> getTypeAlias() {
        Map<String, String> typeAlias = new HashMap<String, String>();
        typeAlias.put("SIMPLE", SimpleDataSourceFactory.class.getName()); 
        typeAlias.put("DBCP", DbcpDataSourceFactory.class.getName());
        typeAlias.put("JNDI", JndiDataSourceFactory.class.getName());
        typeAlias.put("NC_SIMPLE", ExtendedSimpleDataSourceFactory.class.getName());
        typeAlias.put("NC_DBCP", ExtendedDbcpDataSourceFactory.class.getName());
        typeAlias.put("NC_JNDI", ExtendedJndiDataSourceFactory.class.getName());
        return typeAlias;
    }

    /**
     * Sets the properties.
     * 
     * @param props
     *            the new properties
     */
    public void setProperties(Properties props) {
        this.props = props;
    }

    /**
     * Gets the properties.
     * 
     * @return the properties
     */
    protected Properties getProperties() {
        if (props == null) {
            props = new Properties();
        }
        return props;
    }

    /**
     * db명을 key로 한 config 값들을 가져온다.
     * 
     * @return the propertiesPerDataSource
     */
    public Properties getPropertiesPerDataSource() {
        return propertiesPerDataSource;
    }

    /**
     * Sets the properties per data source.
     * 
     * @param propertiesPerDataSource
     *            the properties per data source
     */
    public void setPropertiesPerDataSource(Properties propertiesPerDataSource) {
        this.propertiesPerDataSource = propertiesPerDataSource;
    }

    /**
     * Resolve alias between "SIMPLE", "DBCP", "JNDI", "NC_SIMPLE", "NC_DBCP", "NC_JNDI"
     * and data source factory class names. Unknown aliases are returned as is.
     * 
     * @param alias
     *            alias name
     * @return the string
     */
    public String resolveTypeAlias(String alias) {
        // Lookup ignores case, so "dbcp" resolves like "DBCP"; an unknown value is returned
        // unchanged and treated as a factory class name. A null alias, such as an unset type,
        // throws here.
        String key = alias.toUpperCase();
        if (typeAlias.containsKey(key)) {
            return typeAlias.get(key);
        }
        return alias;
    }

    private Properties getPropertiesPerDataSource(String dataSourceName) {
        if (propertiesPerDataSource == null) {
            return null;
        }
        int dataSourceNameLength = dataSourceName.length();
        // Keys take the form "[name]key". The closing bracket stops "[ora]" from matching keys of
        // "[oracle]".
        String dataSourceName2 = "[" + dataSourceName + "]";
        //db명을 key로 한 config 값들을 가져온다. 
        Properties p = propertiesMap.get(dataSourceName);
        //db명을 key로 한 config값이 없으면 신규생성한다.
        if (p == null) {
            Properties temp = new Properties();
            Iterator iter = propertiesPerDataSource.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iter.next();
                if (entry.getKey().startsWith(dataSourceName2)) {
                    // Strips the bracket prefix. For example, name "ora" (length 3) and key
                    // "[ora]url" gives substring(5), which is "url".
                    temp.setProperty(entry.getKey().substring(dataSourceNameLength + 2), entry.getValue());
                }
            }
            // Two threads may build the same slice at once; the last put wins, and both slices
            // hold the same entries.
            propertiesMap.put(dataSourceName, temp);
            p = temp;
        }
        return p;
    }

    /**
     * Creates Datasource with datasource properties.
     * 
     * @return the data source
     */
    public DataSource getDataSource() {
        try {
            // This lazy setup is not synchronized, so concurrent first calls can each initialise a
            // factory.
            if (defaultDsFactory == null) {
                DataSourceFactory factory = (DataSourceFactory) Resources.instantiate(resolveTypeAlias(type));
                Properties props = getProperties();
                // Writes into the shared props object itself, so the caller's Properties also
                // gains SpyEnabled.
                props.put("SpyEnabled", "true");
                factory.initialize(props);
                this.defaultDsFactory = factory;
            }

            DataSource ds = defaultDsFactory.getDataSource();
            // Wraps only when the factory has not already returned a SpyDataSource, so it is never
            // wrapped twice.
            if (ds instanceof SpyDataSource) {
                return ds;
            } else {
                return new SpyDataSource(ds, getProperties().getProperty("DataSource"));
            }
        } catch (Exception e) {
            throw new DataException("SKF4019", e);
        }
    }

    /**
     * Gets the data source.
     * 
     * @param dataSourceName
     *            data source name
     * @return the data source
     */
    public DataSource getDataSource(String dataSourceName) {
        try {
            DataSourceFactory factory = dsFactoryCache.get(dataSourceName);
            if (factory == null) {
                DataSourceFactory newFactory = (DataSourceFactory) Resources.instantiate(resolveTypeAlias(type));
                // Global properties are copied in, so factories that read the map directly see them.
                Properties props = new Properties();
                props.putAll(getProperties());
                // Set before putAll, so a per-source entry named "DataSource" overrides the name.
                props.put("DataSource", dataSourceName);
                Properties propertiesPerDataSource = getPropertiesPerDataSource(dataSourceName);
                if (propertiesPerDataSource != null) {
                    props.putAll(propertiesPerDataSource);
                }
                // Put after the per-source values, so per-source configuration cannot switch it
                // off.
                props.put("SpyEnabled", "true");
                newFactory.initialize(props);
                // If another thread cached a factory first, that one is used and newFactory is
                // dropped after being initialised.
                dsFactoryCache.putIfAbsent(dataSourceName, newFactory);
                factory = dsFactoryCache.get(dataSourceName);
            }
            DataSource ds = factory.getDataSource();
            if (ds instanceof SpyDataSource) {
                return ds;
            } else {
                return new SpyDataSource(ds, dataSourceName);
            }
        } catch (Exception e) {
            throw new DataException("SKF4019", new String[] { dataSourceName }, e);
        }
    }
}
