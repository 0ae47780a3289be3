package brariza.framework.integration.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecordSet;

/**
 * IDAO 인터페이스<br/>
 * DAO 구현체는 본 인터페이스를 implements 해서 DAO 기능을 제공해야 한다.<br/>
 * Data Access 계층 - JDBC를 사용하여 Database에 직접 접속
 *
 */
public interface IDao {

    /**
     * onlineContext를 이용해서 Connection 객체를 생성한다.<br/>
     * 일반적으로 onlineContext에서 datasourceId를 가져와서 연결하지만 만약에 datasourceId가 존재할 경우
     * datasourceId를 사용하여 Connection을 생성한다.
     *
     * @param oc
     * @param datasourceId 데이터 소스 ID
     * @return Connection
     * @throws SQLException
     */
    public Connection getConnection(IOnlineContext oc, String datasourceId) throws SQLException;

    /**
     * This prepares the given SQL text as is, with no lookup by component or sql id. Values are
     * bound afterwards through setParams. The caller closes the returned statement.
     */
    public PreparedStatement getPreparedStatement(Connection con, String sql)throws SQLException;
    
    /**
     * Connection 객체와 PreparedStatement 객체를 사용하여 SQL 문을 PrepareStatement 객체로 변환한다.
     *
     * @param con Connection 객체
     * @param componentId sql을 추출할 컴포넌트 ID
     * @param sqlId sql global id
     * @return PreparedStatement 객체
     * @throws SQLException
     */
    public PreparedStatement getPreparedStatement(Connection con, String componentId, String sqlId)
        throws SQLException;

    /**
     * Connection 객체와 PreparedStatement 객체를 사용하여 SQL 문을 PrepareStatement 객체로 변환한다.
     *
     * @param con Connection 객체
     * @param componentId sql을 추출할 컴포넌트 ID
     * @param sqlId sql global id
     * @param queryParam
     * @return PreparedStatement 객체
     * @throws SQLException
     */
    public PreparedStatement getPreparedStatement(Connection con, String componentId, String sqlId, Object queryParam)
        throws SQLException;

    /**
     * PrepareStatement 객체와 파라미터 객체를 사용하여 SQL 문에 사용될 파라미터 바인딩.
     *
     * @param pstmt PreparedStatement 객체
     * @param params 파라미터 객체 List
     * @throws SQLException
     */
    public void setParams(PreparedStatement pstmt, Object[] params) throws SQLException;

    /**
     *
     * @param pstmt
     * @param params
     * @param types
     * @throws SQLException
     */
    public void setParams(PreparedStatement pstmt, String[] params, int[] types) throws SQLException;

    /**
     * JDBC ResultSet을 사용하여 Map 객체로 변환.
     *
     * @param ResultSet
     * @return Sqler map
     * @throws SQLException
     */
    public Map<String, Object> getMap(ResultSet rset) throws SQLException;

    /**
     * JDBC ResultSet을 사용하여 IRecordSet 객체로 변환.
     *
     * @param ResultSet
     * @return IRecordSet
     * @throws SQLException
     */
    public IRecordSet getRecordSet(ResultSet rset) throws SQLException;

    /**
     * Connection 객체사용된 Connection 닫음.
     *
     * @param Connection
     */
    public void close(Connection conn);

    /**
     * PreparedStatement 객체사용된 PreparedStatement 닫음.
     *
     * @param PreparedStatement
     */
    public void close(PreparedStatement pstmt);

    /**
     * ResultSet 객체사용된 ResultSet 닫음.
     *
     * @param ResultSet
     */
    public void close(ResultSet rset);

    /**
     * ResultSet, Statement, Connection 객체사용된 Connection 닫음.
     *
     * @param ResultSet
     * @param PreparedStatement
     * @param Connection
     */
    public void close(Connection conn, PreparedStatement pstmt, ResultSet rset);

}
