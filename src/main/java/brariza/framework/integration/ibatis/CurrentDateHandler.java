/*
 * iBATIS callback that ignores the values it is given and uses the JVM clock, as a java.sql.Date,
 * both when binding a parameter and when reading a result.
 */
package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.Date;
import java.sql.SQLException;

/**
 * <pre>
 * 
 * 데이터베이스의 시스템 일자를 반환해주는 핸들러(주로 update 시에 configuration에 기재되어 사용된다).
 * 
 * </pre>
 * 
 */

public class CurrentDateHandler implements TypeHandlerCallback{
    /*
     * (non-Javadoc)
     * @see com.ibatis.sqlmap.client.extensions.TypeHandlerCallback#getResult(com.ibatis.sqlmap.client.extensions.ResultGetter)
     */
    public Object getResult(ResultGetter parameter) throws SQLException {
        // The getter is never read, so every result is the time of this call.
        return new Date(System.currentTimeMillis());
    }

    /*
     * (non-Javadoc)
     * @see com.ibatis.sqlmap.client.extensions.TypeHandlerCallback#setParameter(com.ibatis.sqlmap.client.extensions.ParameterSetter,
     * java.lang.Object)
     */
    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        // The parameter object is ignored, so whatever the caller supplies, the bound value is the
        // current time.
        setter.setDate(new Date(System.currentTimeMillis()));
    }

    /*
     * (non-Javadoc)
     * @see com.ibatis.sqlmap.client.extensions.TypeHandlerCallback#valueOf(java.lang.String)
     */
    public Object valueOf(String s) {
        // Returns the string unchanged, not a Date.
        return s;
    }
}
