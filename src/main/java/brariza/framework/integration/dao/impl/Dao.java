/*
 * JDBC helper for the IDao contract. It gets connections from a DataSource supplied by the
 * "nc.db.ISqlManagerFactory" component and builds PreparedStatements from raw SQL or from SQL text
 * that a PojoSqlManager produces. Parameters are bound by Java type or by java.sql.Types code.
 * ResultSets are converted to a Map for one row or to an IRecordSet for all rows. Each step writes
 * a short stage description into errorCtx, and getConnection stores the request id; both are plain
 * instance fields shared across calls.
 */
package brariza.framework.integration.dao.impl;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.RecordHeader;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.integration.dao.IDao;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.db.ISqlManagerFactory;
import brariza.framework.integration.db.internal.PojoSqlManager;

/**
 * DataSource를 사용하는 JDBC DAO
 *
 */
public class Dao implements IDao {

    /**
     * Overwritten at the start of each step, so after an exception it names the last stage
     * entered.
     */
    protected String errorCtx = null;
    /**
     * Set only by the IOnlineContext overload of getConnection; this class never reads it.
     */
    protected String requestId = null;

    /**
     * datasourceId의 데이터 소스로 Connection 객체를 생성한다.<br/>
     * onlineContext에서는 requestId만 가져온다.
     *
     * @param oc
     * @param datasourceId
     * @return Connection
     * @throws SQLException
     */
    public Connection getConnection(IOnlineContext oc, String datasourceId) throws SQLException {
        // oc and its transaction must not be null.
        this.requestId = oc.getTransaction().getRequestId();
        errorCtx = "getting Connection";

        // The context supplies only the request id; the datasource comes solely from the
        // datasourceId argument.
        return getConnection(datasourceId);
    }

    /**
     * dataSourceId를 사용하여 Connection을 생성한다.
     *
     * @param dataSourceId
     * @return Connection
     * @throws SQLException
     */
    protected Connection getConnection(String dataSourceId) throws SQLException {
        // The factory is looked up from the registry on every call, so the registry must already
        // be started.
        ISqlManagerFactory factory = (ISqlManagerFactory) ComponentRegistry.lookup("nc.db.ISqlManagerFactory");
        DataSource dataSource = factory.getDataSource(dataSourceId);
        Connection conn = dataSource.getConnection();

        return conn;
    }

    public PreparedStatement getPreparedStatement(Connection con, String sql)throws SQLException {
        return con.prepareStatement(sql);
    }
    
    public PreparedStatement getPreparedStatement(Connection con, String componentId, String sqlId)
        throws SQLException {
        // Delegates with a null query parameter, which is handed on to the SQL manager unchanged.
        return getPreparedStatement(con, componentId, sqlId, null);
    }

    public PreparedStatement getPreparedStatement(Connection con, String componentId, String sqlId, Object queryParam)
        throws SQLException {
        ISqlManagerFactory factory = (ISqlManagerFactory) ComponentRegistry.lookup("nc.db.ISqlManagerFactory");
        ISqlManager sqlManager = factory.getBaseSqlManager(componentId);

        // Only a PojoSqlManager is accepted; a null manager or any other type raises
        // SystemRuntimeException with the sqlId as the message argument.
        if (sqlManager != null && sqlManager instanceof PojoSqlManager) {
            errorCtx = "getting MappedStatement from SqlManager";

            // The manager turns the sqlId and queryParam into SQL text before the statement is
            // prepared.
            return con.prepareStatement(sqlManager.getPreparedString(sqlId, queryParam));

        } else {
            throw new SystemRuntimeException("there are no sql statement with such an sql id {0}",
                new String[] { sqlId });
        }
    }

    public void setParams(PreparedStatement pstmt, Object[] params) throws SQLException {
        // A null array binds nothing and leaves the statement's placeholders as they were.
        if (params == null) {
            return;
        }

        errorCtx = "setting parameters to PreparedStatement";
        for (int i = 0; i < params.length; i++) {
            // JDBC positions are 1-based, so array index 0 binds to placeholder 1.
            setParam(pstmt, i + 1, params[i]);
        }
    }

    public void setParams(PreparedStatement pstmt, String[] params, int[] types) throws SQLException {
        // A length mismatch binds nothing and raises nothing; for example, 3 values with 2 types
        // leave all placeholders untouched.
        if (params == null || params.length != types.length) {
            return;
        }

        errorCtx = "setting parameters (with type) to PreparedStatement";
        for (int i = 0; i < params.length; i++) {
            setParam(pstmt, i + 1, params[i], types[i]);
        }
    }

    public Map<String, Object> getMap(ResultSet rset) throws SQLException {
        if (rset == null) {
            return null;
        }

        // 레코드(row)에 데이타가 존재하지 않는 경우 null 반환
        if (rset.next() == false) {
            return null;
        }

        errorCtx = "getting Map from java.sql.ResultSet";
        ResultSetMetaData mdata = rset.getMetaData();
        Map<String, Object> map = new HashMap<String, Object>();
        String columnName;

        // Duplicate column labels collapse into one key: two columns named "ID" leave only the
        // second value.
        for (int i = 1; i <= mdata.getColumnCount(); i++) {
            columnName = mdata.getColumnName(i);
            map.put(columnName, rset.getObject(i));
        }

        return map;
    }

    public IRecordSet getRecordSet(ResultSet rset) throws SQLException {
        if (rset == null) {
            return null;
        }
        errorCtx = "getting IRecordSet from java.sql.ResultSet";

        IRecordSet recordSet = new RecordSet("newRecordSet");
        IRecord record;
        String columnName = null;
        int columnType = 0;
        // Headers come from the metadata of the first row only; an empty result returns a
        // RecordSet with no headers.
        boolean isFirst = true;

        while (rset.next()) {
            if (isFirst) {
                ResultSetMetaData mdata = rset.getMetaData();
                for (int i = 1; i <= mdata.getColumnCount(); i++) {
                    columnName = mdata.getColumnName(i);
                    columnType = mdata.getColumnType(i);

                    recordSet.addHeader(new RecordHeader(columnName, null, columnType));
                }
            }
            record = recordSet.newRecord();

            // Column i of the ResultSet goes to record slot i-1, matching the header order added
            // above.
            for (int i = 1; i <= recordSet.getHeaderCount(); i++) {
                setDataToRecord(record, i, rset);
            }
            if (isFirst) {
                isFirst = false;
            }
        }

        return recordSet;
    }

    public void close(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
        }
    }

    public void close(PreparedStatement pstmt) {
        try {
            if (pstmt != null) {
                pstmt.close();
            }
        } catch (SQLException e) {
        }
    }

    public void close(ResultSet rset) {
        try {
            if (rset != null) {
                rset.close();
            }
        } catch (SQLException e) {
        }
    }

    public void close(Connection conn, PreparedStatement pstmt, ResultSet rset) {
        // Closed in dependency order, result set then statement then connection; each close
        // ignores its own SQLException.
        close(rset);
        close(pstmt);
        close(conn);
    }

    protected void setDataToRecord(IRecord record, int columnNo, ResultSet resultSet) throws SQLException {
        errorCtx = "adding columnName information to Record";
        record.set(columnNo - 1, resultSet.getObject(columnNo));
    }

    protected void setParam(PreparedStatement pstmt, int position, Object param) throws SQLException {
        errorCtx = "setting parameter to PreparedStatement";
        // A null param matches no instanceof test and reaches setObject(position, null). Only
        // java.sql.Date is bound with setDate; a java.util.Date falls through to setObject.
        if (param instanceof String) pstmt.setString(position, (String) param);
        else if (param instanceof Integer) pstmt.setInt(position, (Integer) param);
        else if (param instanceof Boolean) pstmt.setBoolean(position, (Boolean) param);
        else if (param instanceof Double) pstmt.setDouble(position, (Double) param);
        else if (param instanceof Long) pstmt.setLong(position, (Long) param);
        else if (param instanceof Float) pstmt.setFloat(position, (Float) param);
        else if (param instanceof Date) pstmt.setDate(position, (Date) param);
        else if (param instanceof BigDecimal) pstmt.setBigDecimal(position, (BigDecimal) param);
        else pstmt.setObject(position, param);
    }

    protected void setParam(PreparedStatement pstmt, int position, String param, int type) throws SQLException {
        errorCtx = "setting parameter (with type) to PreparedStatement";

        // INTEGER is bound with setLong and BIGINT with a BigDecimal. Any code not listed is bound
        // as a string. Unparsable input fails: "abc" as INTEGER throws NumberFormatException.
        // Date.valueOf needs yyyy-[m]m-[d]d. For BOOLEAN, any text other than "true", ignoring
        // case, binds false.
        switch (type) {
            case java.sql.Types.VARCHAR:
                pstmt.setString(position, param);
                break;
            case java.sql.Types.BOOLEAN:
                pstmt.setBoolean(position, Boolean.valueOf(param));
                break;
            case java.sql.Types.INTEGER:
                pstmt.setLong(position, Long.parseLong(param));
                break;
            case java.sql.Types.BIGINT:
                pstmt.setBigDecimal(position, new BigDecimal(param));
                break;
            case java.sql.Types.FLOAT:
                pstmt.setFloat(position, Float.parseFloat(param));
                break;
            case java.sql.Types.DOUBLE:
                pstmt.setDouble(position, Double.parseDouble(param));
                break;
            case java.sql.Types.DATE:
                pstmt.setDate(position, Date.valueOf(param));
                break;
            case java.sql.Types.NUMERIC:
                pstmt.setBigDecimal(position, new BigDecimal(param));
                break;

            default:
                pstmt.setString(position, param);
                break;
        }
    }

}
