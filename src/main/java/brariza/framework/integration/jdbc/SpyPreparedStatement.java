/*
 * Wraps a PreparedStatement so that each execute call passes the current SQL text and a record of
 * bound parameters to its SpyConnection's preProcess, runs the real call, then calls postProcess.
 * Before delegating, each parameter setter stores a loggable value per index in sqlParams. Simple
 * types are stored as the value itself; streams, byte arrays, CLOBs and SQLXML are stored as
 * marker text. When ResultSetColumnNameHelper reports that metadata handling is on, execute calls
 * clear its stored ResultSetMetaData first and store the new result's metadata afterward. setSql
 * must be called before any setter, because sqlParams is created there.
 */
package brariza.framework.integration.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import brariza.framework.integration.db.internal.ResultSetColumnNameHelper;

/**
 * PreparedStatement를 감싸 실행 전후 처리와 파라미터 기록을 추가하는 클래스<br>
 * 실제 처리는 원래의 PreparedStatement에 넘긴다.
 */
public class SpyPreparedStatement implements PreparedStatement{
    /**
     * Handed to preProcess; set only through setSql, which each execute variant that takes its own
     * SQL text also calls.
     */
    protected String sql;
    /**
     * Maps a parameter index to its recorded value. As a HashMap it stores nulls from setNull as
     * real entries. Every setSql replaces it with a new empty map, so parameters bound before a
     * later setSql are not reported.
     */
    protected Map<Integer,Object> sqlParams;
    protected PreparedStatement pstmt;
    /**
     * Receives the pre and post hooks, and is what getConnection returns.
     */
    protected SpyConnection connection;

    public SpyPreparedStatement(PreparedStatement pstmt, SpyConnection conn) {
        this.pstmt = pstmt;
        this.connection = conn;
    }

    /**
     * Must run before any setter, addBatch or clearParameters, because those use sqlParams, which
     * stays null until this point.
     */
    public void setSql(String sql) {
        this.sql = sql;
        this.sqlParams = new HashMap<Integer,Object>();
    }

    protected void preProcess() {
        // Hands over the field itself, so it holds every parameter bound since the last setSql,
        // addBatch or clearParameters.
        this.connection.preProcess(this.sql, this.sqlParams);
    }

    protected void postProcess() {
        this.connection.postProcess();
    }
    
    @Override
    public void addBatch()throws SQLException{
        this.pstmt.addBatch();
        // Cleared after each batch entry, so when executeBatch calls preProcess the map holds only
        // parameters bound after the last addBatch.
        this.sqlParams.clear();
    }

    @Override
    public void clearParameters() throws SQLException{
        this.pstmt.clearParameters();
        // Keeps the record in step with the driver, which has just dropped all of its bound
        // values.
        this.sqlParams.clear();
    }

    @Override
    public boolean execute() throws SQLException{
        // The order is preProcess, clearing of stored metadata, the real call, capture of the new
        // metadata, then postProcess. An exception from the real call propagates before the last
        // two steps run.
        preProcess();
        boolean handleResultSet = handleResultSetPrev();
        boolean b = this.pstmt.execute();
        // Reads the statement's current result set, which is null when the first result is an
        // update count; in that case the stored metadata stays cleared.
        handleResultSetPost(handleResultSet, this.pstmt);
        postProcess();
        return b;
    }

    @Override
    public ResultSet executeQuery() throws SQLException{
        preProcess();
        boolean handleResultSet = handleResultSetPrev();
        ResultSet rs = this.pstmt.executeQuery();
        // executeQuery already returns its result set, so that object is used directly.
        handleResultSetPost(handleResultSet, rs);
        postProcess();
        return rs;
    }

    @Override
    public int executeUpdate()throws SQLException{
        preProcess();
        boolean handleResultSet = handleResultSetPrev();
        int i = this.pstmt.executeUpdate();
        // When the statement's current result is an update count, getResultSet gives null and the
        // stored metadata stays cleared.
        handleResultSetPost(handleResultSet, this.pstmt);
        postProcess();
        return i;
    }

    @Override
    public ResultSetMetaData getMetaData()throws SQLException{
        return this.pstmt.getMetaData();
    }

    @Override
    public ParameterMetaData getParameterMetaData()throws SQLException{
        return this.pstmt.getParameterMetaData();
    }

    @Override
    public void setArray(int i, Array x)throws SQLException{
        // Arrays, Blobs, BigDecimals and boxed primitives are recorded as given; the map keeps a
        // reference, not a snapshot.
        this.sqlParams.put(i, x);
        this.pstmt.setArray(i, x);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x,
            int length) throws SQLException{
        // The stream itself is never read here; only a marker text is stored under the index.
        this.sqlParams.put(new Integer(parameterIndex),"<asciiStream>");
        this.pstmt.setAsciiStream(parameterIndex, x, length);    
    }

    @Override
    public void setBigDecimal(int parameterIndex, BigDecimal x)throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setBigDecimal(parameterIndex, x);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x,
            int length) throws SQLException{
        this.sqlParams.put(parameterIndex, "<binaryStream>");
        this.pstmt.setBinaryStream(parameterIndex, x, length);
    }

    @Override
    public void setBlob(int i, Blob x) throws SQLException{
        this.sqlParams.put(i, x);
        this.pstmt.setBlob(i, x);
    }

    @Override
    public void setBoolean(int parameterIndex, boolean x) throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setBoolean(parameterIndex, x);
    }

    @Override
    public void setByte(int parameterIndex, byte x)throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setByte(parameterIndex, x);
    }

    @Override
    public void setBytes(int parameterIndex, byte[] x)throws SQLException{
        // The array contents are not recorded, only the marker "<byte[]>".
        this.sqlParams.put(parameterIndex, "<byte[]>");
        this.pstmt.setBytes(parameterIndex, x);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader,
            int length) throws SQLException{
        this.sqlParams.put(parameterIndex, "<Reader>");
        this.pstmt.setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setClob(int i, Clob x) throws SQLException{
        // The Clob object is replaced by a marker, so its contents never enter the record.
        this.sqlParams.put(i, "<Clob>");
        this.pstmt.setClob(i, x);
    }

    @Override
    public void setDate(int parameterIndex, Date x) throws SQLException{
        // Dates are stored as marker text; for example, a null date becomes
        // "<java.sql.Date:null>".
        String dateString = (( x == null ) ? "null" : x.toString());
        this.sqlParams.put(parameterIndex, "<java.sql.Date:"+ dateString + ">");
        this.pstmt.setDate(parameterIndex, x);
    }

    @Override
    public void setDate(int parameterIndex, Date x ,Calendar cal) throws SQLException{
        // The Calendar is not recorded, so two calls that differ only in calendar look the same in
        // the record.
        String dateString = (( x == null ) ? "null" : x.toString());
        this.sqlParams.put(parameterIndex, "<java.sql.Date:"+ dateString + ">");
        this.pstmt.setDate(parameterIndex, x, cal);
    }

    @Override
    public void setDouble(int parameterIndex, double x) throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setDouble(parameterIndex, x);
    }

    @Override
    public void setFloat(int parameterIndex, float x) throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setFloat(parameterIndex, x);
    }

    @Override 
    public void setInt(int parameterIndex, int x)throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setInt(parameterIndex, x);
    }

    @Override
    public void setLong(int parameterIndex, long x) throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setLong(parameterIndex, x);
    }

    @Override
    public void setNull(int parameterIndex, int sqlType)throws SQLException{
        // The index is stored with a null value, so its key exists in the map; sqlType is not
        // recorded.
        this.sqlParams.put(parameterIndex, null);
        this.pstmt.setNull(parameterIndex, sqlType);
    }

    @Override
    public void setNull(int paramIndex, int sqlType,String typeName)throws SQLException{
        this.sqlParams.put(paramIndex, null);
        this.pstmt.setNull(paramIndex, sqlType, typeName);
    }

    @Override
    public void setObject(int parameterIndex, Object x)throws SQLException{
        // x is recorded regardless of any targetSqlType or scale given in the overloads below.
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setObject(parameterIndex, x);
    }

    @Override
    public void setObject(int parameterIndex, Object x ,int targetSqlType)throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setObject(parameterIndex, x, targetSqlType);
    }

    @Override
    public void setObject(int parameterIndex, Object x ,int targetSqlType, int scale)throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setObject(parameterIndex, x, targetSqlType, scale);
    }

    @Override
    public void setRef(int i, Ref x)throws SQLException{
        // A Ref is recorded as text built from its toString, with "null" when it is absent.
        String refString = (( x == null ) ? "null" : x.toString());
        this.sqlParams.put(i, "<java.sql.Ref:" + refString + ">");
        this.pstmt.setRef(i, x);
    }

    @Override
    public void setShort(int parameterIndex, short x)throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setShort(parameterIndex, x);
    }

    @Override
    public void setString(int parameterIndex, String x)throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setString(parameterIndex, x);
    }

    @Override
    public void setTime(int parameterIndex, Time x) throws SQLException{
        // Unlike dates, Time and Timestamp values are kept as objects, not wrapped in marker text.
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setTime(parameterIndex, x);    
    }

    @Override
    public void setTime(int parameterIndex, Time x ,Calendar cal)throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setTime(parameterIndex, x, cal);    
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setTimestamp(parameterIndex, x);        
    }

    @Override
    public void setTimestamp(int parameterIndex, Timestamp x ,Calendar cal) throws SQLException{
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setTimestamp(parameterIndex, x, cal);        
    }

    @Override
    public void setURL(int parameterIndex, URL x) throws SQLException{
        // String concatenation turns a null URL into "<java.net.URL:null>" without an explicit
        // null check.
        this.sqlParams.put(parameterIndex, "<java.net.URL:" + x +">");
        this.pstmt.setURL(parameterIndex, x);        
    }

    @Override
    public void setUnicodeStream(int parameterIndex, InputStream x,int length) throws SQLException{
        // Unicode streams use the same marker as binary streams.
        this.sqlParams.put(parameterIndex, "<binaryStream>");
        this.pstmt.setUnicodeStream(parameterIndex, x, length);    
    }

    @Override
    public void addBatch(String sql)throws SQLException{
        // The recorded sql and sqlParams are left unchanged here.
        this.pstmt.addBatch(sql);
    }

    @Override
    public void cancel() throws SQLException {
        this.pstmt.cancel();
    }

    @Override
    public void clearBatch()throws SQLException{
        this.pstmt.clearBatch();
    }

    @Override
    public void clearWarnings()throws SQLException{
        this.pstmt.clearWarnings();
    }

    @Override
    public void close() throws SQLException{
        this.pstmt.close();
    }

    @Override
    public boolean execute(String sql) throws SQLException{
        // Replaces the recorded SQL with the given text and starts a fresh, empty parameter map,
        // so preProcess reports this text with no parameters.
        setSql(sql);
        preProcess();
        boolean handleResultSet = handleResultSetPrev();
        boolean b = this.pstmt.execute(sql);
        handleResultSetPost(handleResultSet, this.pstmt);
        postProcess();
        return b;
    }

    @Override
    public boolean execute(String sql, int autoGeneratedKeys)
            throws SQLException {
        setSql(sql);
        preProcess();
        boolean handleResultSet = handleResultSetPrev();
        boolean b = this.pstmt.execute(sql, autoGeneratedKeys);
        handleResultSetPost(handleResultSet, this.pstmt);
        postProcess();
        return b;
    }

    @Override
    public boolean execute(String sql, int[] columnIndexes)
            throws SQLException {
        setSql(sql);
        preProcess();
        boolean handleResultSet = handleResultSetPrev();
        boolean b = this.pstmt.execute(sql, columnIndexes);
        handleResultSetPost(handleResultSet, this.pstmt);
        postProcess();
        return b;
    }

    @Override
    public boolean execute(String sql, String[] columnNames)
            throws SQLException {
        setSql(sql);
        preProcess();
        boolean handleResultSet = handleResultSetPrev();
        boolean b = this.pstmt.execute(sql, columnNames);
        handleResultSetPost(handleResultSet, this.pstmt);
        postProcess();
        return b;
    }

    @Override
    public int[] executeBatch()throws SQLException{
        // No result-set metadata handling is done here; preProcess gets the last setSql text and
        // whatever parameters remain since the last addBatch.
        preProcess();
        int[] i = this.pstmt.executeBatch();
        postProcess();
        return i;
    }

    @Override
   public ResultSet executeQuery(String sql) throws SQLException{
        setSql(sql);
        preProcess();
        boolean handleResultSet = handleResultSetPrev();
        ResultSet rs = this.pstmt.executeQuery(sql);
        handleResultSetPost(handleResultSet, rs);
        postProcess();
        return rs;
    }

    @Override
   public int executeUpdate(String sql) throws SQLException{
        setSql(sql);
        preProcess();
        boolean handleResultSet = handleResultSetPrev();
        int i = this.pstmt.executeUpdate(sql);
        handleResultSetPost(handleResultSet, this.pstmt);
        postProcess();
        return i;
    }

    @Override
   public int executeUpdate(String sql, int autoGeneratedKeys)
            throws SQLException {
        setSql(sql);
        preProcess();
        boolean handleResultSet = handleResultSetPrev();
        int i = this.pstmt.executeUpdate(sql, autoGeneratedKeys);
        handleResultSetPost(handleResultSet, this.pstmt);
        postProcess();
        return i;
    }

    @Override
   public int executeUpdate(String sql, int[] columnIndexes)
            throws SQLException {
        setSql(sql);
        preProcess();
        boolean handleResultSet = handleResultSetPrev();
        int i = this.pstmt.executeUpdate(sql, columnIndexes);
        handleResultSetPost(handleResultSet, this.pstmt);
        postProcess();
        return i;
    }

    @Override
   public int executeUpdate(String sql, String[] columnNames)
            throws SQLException {
        setSql(sql);
        preProcess();
        boolean handleResultSet = handleResultSetPrev();
        int i = this.pstmt.executeUpdate(sql, columnNames);
        handleResultSetPost(handleResultSet, this.pstmt);
        postProcess();
        return i;
    }

    @Override
   public Connection getConnection() throws SQLException{
        // Returns the SpyConnection wrapper rather than the driver's connection, so statements
        // created through it are wrapped as well.
        return this.connection;
    }

    @Override    
    public int getFetchDirection()throws SQLException{
        return this.pstmt.getFetchDirection();
    }

    @Override    
    public int getFetchSize() throws SQLException{
        return this.pstmt.getFetchSize();
    }

    @Override
   public ResultSet getGeneratedKeys()throws SQLException{
        return this.pstmt.getGeneratedKeys();
    }

    @Override
   public int getMaxFieldSize()throws SQLException{
        return this.pstmt.getMaxFieldSize();
    }

    @Override
   public int getMaxRows() throws SQLException{
        return this.pstmt.getMaxRows();
    }

    @Override
   public boolean getMoreResults() throws SQLException{
        return this.pstmt.getMoreResults();
    }

    @Override
    public boolean getMoreResults(int current) throws SQLException{
        return this.pstmt.getMoreResults(current);
    }

    @Override    
    public int getQueryTimeout() throws SQLException{
        return this.pstmt.getQueryTimeout();
    }

    @Override    
    public ResultSet getResultSet() throws SQLException{
        // Returns the driver's result set as it is, with no wrapping.
        return this.pstmt.getResultSet();
    }

    @Override
    public int getResultSetConcurrency() throws SQLException{
        return this.pstmt.getResultSetConcurrency();
    }

    @Override    
    public int getResultSetHoldability() throws SQLException{
        return this.pstmt.getResultSetHoldability();
    }

    @Override    
    public int getResultSetType() throws SQLException{
        return this.pstmt.getResultSetType();
    }

    @Override
    public int getUpdateCount()throws SQLException{
        return this.pstmt.getUpdateCount();
    }

    @Override
    public SQLWarning getWarnings()throws SQLException{
        return this.pstmt.getWarnings();
    }

    @Override
    public void setCursorName(String name)throws SQLException{
        this.pstmt.setCursorName(name);
    }

    @Override
    public void setEscapeProcessing(boolean enable)throws SQLException{
        this.pstmt.setEscapeProcessing(enable);
    }

    @Override
    public void setFetchDirection(int direction)throws SQLException{
        this.pstmt.setFetchDirection(direction);
    }

    @Override
    public void setFetchSize(int rows)throws SQLException{
        this.pstmt.setFetchSize(rows);
    }

    @Override
    public void setMaxFieldSize(int max)throws SQLException{
        this.pstmt.setMaxFieldSize(max);
    }

    @Override
    public void setMaxRows(int max)throws SQLException{
        this.pstmt.setMaxRows(max);
    }

    @Override
    public void setQueryTimeout(int seconds)throws SQLException{
        this.pstmt.setQueryTimeout(seconds);
    }

    @Override
    public void setRowId(int parameterIndex, RowId x) throws SQLException {
        // The RowId object is recorded as given.
        this.sqlParams.put(parameterIndex, x);
        this.pstmt.setRowId(parameterIndex, x);
    }

    @Override
    public void setNString(int parameterIndex, String value) throws SQLException {
        this.sqlParams.put(parameterIndex, value);
        this.pstmt.setNString(parameterIndex, value);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
        // Every kind of character stream shares the marker "<Reader>".
        this.sqlParams.put(parameterIndex, "<Reader>");
        this.pstmt.setNCharacterStream(parameterIndex, value, length);
    }

    @Override
    public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
        this.sqlParams.put(parameterIndex, "<Reader>");
        this.pstmt.setNCharacterStream(parameterIndex, value);
    }

    @Override
    public void setNClob(int parameterIndex, NClob value) throws SQLException {
        // NClob values and Reader-based clobs all share the marker "<Clob>".
        this.sqlParams.put(parameterIndex, "<Clob>");
        this.pstmt.setNClob(parameterIndex, value);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
        this.sqlParams.put(parameterIndex, "<Clob>");
        this.pstmt.setNClob(parameterIndex, reader, length);
    }

    @Override
    public void setNClob(int parameterIndex, Reader reader) throws SQLException {
        this.sqlParams.put(parameterIndex, "<Clob>");
        this.pstmt.setNClob(parameterIndex, reader);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
        this.sqlParams.put(parameterIndex, "<Clob>");
        this.pstmt.setClob(parameterIndex, reader, length);
    }

    @Override
    public void setClob(int parameterIndex, Reader reader) throws SQLException {
        this.sqlParams.put(parameterIndex, "<Clob>");
        this.pstmt.setClob(parameterIndex, reader);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
        // A Blob supplied as an InputStream gets "<binaryStream>", whereas setBlob(int, Blob)
        // records the Blob object itself.
        this.sqlParams.put(parameterIndex, "<binaryStream>");
        this.pstmt.setBlob(parameterIndex, inputStream, length);
    }

    @Override
    public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
        this.sqlParams.put(parameterIndex, "<binaryStream>");
        this.pstmt.setBlob(parameterIndex, inputStream);
    }

    @Override
    public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
        // The XML contents are not recorded, only the marker "<SQLXML>".
        this.sqlParams.put(parameterIndex, "<SQLXML>");
        this.pstmt.setSQLXML(parameterIndex, xmlObject);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
        this.sqlParams.put(parameterIndex, "<asciiStream>");
        this.pstmt.setAsciiStream(parameterIndex, x, length);
    }

    @Override
    public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
        this.sqlParams.put(parameterIndex, "<asciiStream>");
        this.pstmt.setAsciiStream(parameterIndex, x);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
        this.sqlParams.put(parameterIndex, "<binaryStream>");
        this.pstmt.setBinaryStream(parameterIndex, x, length);
    }

    @Override
    public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
        this.sqlParams.put(parameterIndex, "<binaryStream>");
        this.pstmt.setBinaryStream(parameterIndex, x);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
        this.sqlParams.put(parameterIndex, "<Reader>");
        this.pstmt.setCharacterStream(parameterIndex, reader, length);
    }

    @Override
    public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
        this.sqlParams.put(parameterIndex, "<Reader>");
        this.pstmt.setCharacterStream(parameterIndex, reader);
    }

    @Override
    public boolean isClosed() throws SQLException {
        return this.pstmt.isClosed();
    }

    @Override
    public void setPoolable(boolean poolable) throws SQLException {
        this.pstmt.setPoolable(poolable);
    }

    @Override
    public boolean isPoolable() throws SQLException {
        return this.pstmt.isPoolable();
    }

    @Override
    public void closeOnCompletion() throws SQLException {
        this.pstmt.closeOnCompletion();
    }

    @Override
    public boolean isCloseOnCompletion() throws SQLException {
        return this.pstmt.isCloseOnCompletion();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Delegates to the driver's statement, so this wrapper's own type is not considered.
        return this.pstmt.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return this.pstmt.isWrapperFor(iface);
    }

    /**
     * Reports whether the helper wants metadata captured, and if so clears any earlier metadata.
     * Without that reset, a call that yields no result set would leave the previous statement's
     * metadata in place.
     */
    protected boolean handleResultSetPrev() throws SQLException {
        boolean handleResultSet = ResultSetColumnNameHelper.isResultSetMetaDataHandle();
        if (handleResultSet) {
            ResultSetColumnNameHelper.setResultSetMetaData(null);
        }

        return handleResultSet;
    }

    /**
     * Used by execute and executeUpdate; it reads the statement's current result set and does
     * nothing when that is null.
     */
    protected void handleResultSetPost(boolean handleResultSet, PreparedStatement pstmt) throws SQLException {
        if (handleResultSet) {
            ResultSet rs = pstmt.getResultSet();
            if (rs != null) {
                // Only getMetaData is called, so the cursor does not move and the caller still
                // reads from the first row.
                ResultSetColumnNameHelper.setResultSetMetaData(rs.getMetaData());
            }
        }
    }

    /**
     * Used by executeQuery, which already has the result set in hand.
     */
    protected void handleResultSetPost(boolean handleResultSet, ResultSet rs) throws SQLException {
        if (handleResultSet && rs != null) {
            ResultSetColumnNameHelper.setResultSetMetaData(rs.getMetaData());
        }
    }

}
