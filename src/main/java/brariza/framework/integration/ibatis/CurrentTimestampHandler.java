package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * <pre>
 * 
 * 데이터베이스의 시스템 일시를 반환해주는 핸들러(주로 update 시에 configuration에 기재되어 사용된다).
 * 
 * </pre>
 * 
 */

public class CurrentTimestampHandler implements TypeHandlerCallback {
    /*
     * (non-Javadoc)
     * @see
     * com.ibatis.sqlmap.client.extensions.TypeHandlerCallback#getResult(com.ibatis
     * .sqlmap.client.extensions.ResultGetter)
     */
    public Object getResult(ResultGetter getter) throws SQLException {
        // The column value is not read. The result is the application's clock at call time, to the
        // millisecond.
        return new Timestamp(System.currentTimeMillis());
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ibatis.sqlmap.client.extensions.TypeHandlerCallback#setParameter(com
     * .ibatis.sqlmap.client.extensions.ParameterSetter, java.lang.Object)
     */
    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        // The passed parameter is ignored. Every bind gets the current clock timestamp.
        setter.setTimestamp(new Timestamp(System.currentTimeMillis()));
    }

    /*
     * (non-Javadoc)
     * @see
     * com.ibatis.sqlmap.client.extensions.TypeHandlerCallback#valueOf(java.lang
     * .String)
     */
    public Object valueOf(String s) {
        // The string is returned unchanged, with no timestamp conversion.
        return s;
    }
}
