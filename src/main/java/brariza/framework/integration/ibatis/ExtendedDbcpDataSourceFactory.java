/*
 * DBCP data source factory that wraps the pool's DataSource in a SpyDataSource labeled DBCP unless
 * the configuration turns this off.
 */
package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.engine.datasource.DbcpDataSourceFactory;

import java.util.Map;

import javax.sql.DataSource;

import brariza.framework.integration.jdbc.SpyDataSource;

/**
 * <pre>
 * The Extended DBCP data source factory.
 * </pre>
 * @see com.ibatis.sqlmap.engine.datasource.DbcpDataSourceFactory
 */
public class ExtendedDbcpDataSourceFactory extends DbcpDataSourceFactory {
    
    /** Is spy enabled? */
    private boolean _spyEnabled = true;
    
    /*
     * (non-Javadoc)
     * @see com.ibatis.sqlmap.engine.datasource.DbcpDataSourceFactory#initialize(java.util.Map)
     */
    public void initialize(Map map) {
        super.initialize(map);
        // Only the exact string false under the key SpyEnabled disables wrapping. A missing key,
        // TRUE or False keeps it on.
        _spyEnabled = !"false".equals(map.get("SpyEnabled"));
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibatis.sqlmap.engine.datasource.DbcpDataSourceFactory#getDataSource()
     */
    public DataSource getDataSource() {
        if (_spyEnabled) {
            // A new wrapper around the parent's DataSource is created on every call.
            return new SpyDataSource(super.getDataSource(), "DBCP");
        } else {
            return super.getDataSource();
        }
    }
}
