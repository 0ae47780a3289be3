/*
 * Holds an SQL string and an optional parameter map set through the two setters; format() passes
 * the SQL through SqlParameterSetter only when a map is present.
 */
package brariza.framework.integration.db;

import java.util.Map;

import brariza.framework.integration.jdbc.SqlParameterSetter;

/**
 * {@link SqlParameterSetter} 를 사용하는 {@link ISqlFormatter} 구현체.
 * 
 */
public class DummySqlFormatter implements ISqlFormatter {

    private String sql = null;

    private Map param = null;

    public String format() {
        if (this.param != null) {
            return new SqlParameterSetter(this.sql).format(this.param);
        } else {
            // With no map, the SQL comes back unchanged, or null if setSql was never called.
            return this.sql;
        }
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public void setParam(Map param) {
        this.param = param;
    }

}
