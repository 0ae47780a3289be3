/*
 * JNDI data source factory that wraps the looked-up DataSource in a SpyDataSource labeled with its
 * JNDI name unless the configuration turns this off.
 */
package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.engine.datasource.JndiDataSourceFactory;

import java.util.Map;

import javax.sql.DataSource;

import brariza.framework.integration.jdbc.SpyDataSource;

/**
 * <pre>
 * The Extended Jndi data source factory.
 * </pre>
 * @see com.ibatis.sqlmap.engine.datasource.JndiDataSourceFactory
 */
public class ExtendedJndiDataSourceFactory extends JndiDataSourceFactory {
    
    /** Is spy enabled? */
    private boolean _spyEnabled = true;
    
    /** jndi name. */
    private String _jndiName;
    
    /*
     * (non-Javadoc)
     * @see com.ibatis.sqlmap.engine.datasource.JndiDataSourceFactory#initialize(java.util.Map)
     */
    public void initialize(Map map) {
        super.initialize(map);
        // Only the exact string false under the key SpyEnabled disables wrapping. Any other value
        // or a missing key keeps it on.
        _spyEnabled = !"false".equals(map.get("SpyEnabled"));
        // The name under the DataSource key is kept only as the wrapper label, and it is null if
        // the key is absent.
        _jndiName = (String) map.get("DataSource");
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibatis.sqlmap.engine.datasource.JndiDataSourceFactory#getDataSource()
     */
    public DataSource getDataSource() {
        if (_spyEnabled) {
            // A new wrapper around the parent's DataSource is created on every call.
            return new SpyDataSource(super.getDataSource(), _jndiName);
        } else {
            return super.getDataSource();
        }
    }
}
