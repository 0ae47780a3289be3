/*
 * Wraps a DataSource so that every connection it hands out, with or without credentials, comes
 * back as a SpyConnection tagged with this source's name. Logging, timeout, parent-logger and
 * wrapper calls pass straight to the wrapped source. The wrapped source is kept in a protected
 * field, which SpyDataSourceMetaUtils reads directly to reach the underlying implementation.
 */
package brariza.framework.integration.jdbc;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * 원래의 DataSource를 감싸고, 커넥션 요청 시 SpyConnection으로 감싸서 반환하는 클래스
 */
public class SpyDataSource implements DataSource{
    /**
     * Receives all delegated calls; it must be non-null before any method runs, because no method
     * checks it.
     */
    protected DataSource dataSource = null;
    /**
     * Passed to each SpyConnection and shown by toString; a null name is passed on as it is.
     */
    protected String dsName;
    protected boolean isRequested = false;

    /**
     * 드라이버가 제공하는 DataSource를 감싸기 위한 용도
     * 
     * @param ds 감쌀 DataSource
     * @param dsName 데이터소스 명
     * @param isRequested 요청 여부 플래그
     */
    public SpyDataSource(DataSource ds, String dsName, boolean isRequested) {
        this.dataSource = ds;
        this.dsName = dsName;
        this.isRequested = isRequested;
    }

    /**
     * This constructor leaves isRequested at its default of false.
     */
    public SpyDataSource(DataSource ds, String dsName) {
        this.dataSource = ds;
        this.dsName = dsName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.sql.DataSource#getConnection()
     */
    @Override
    public Connection getConnection() throws SQLException {
        // Each call builds a new SpyConnection, so two calls give two wrappers over two separate
        // underlying connections.
        SpyConnection sc = new SpyConnection(this.dataSource.getConnection(), this.dsName);

        return sc;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.sql.DataSource#getConnection(java.lang.String, java.lang.String)
     */
    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        SpyConnection sc = new SpyConnection(this.dataSource.getConnection(username, password), this.dsName);

        return sc;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.sql.CommonDataSource#getLogWriter()
     */
    @Override
    public PrintWriter getLogWriter() throws SQLException {
        return this.dataSource.getLogWriter();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.sql.CommonDataSource#getLoginTimeout()
     */
    @Override
    public int getLoginTimeout() throws SQLException {
        return this.dataSource.getLoginTimeout();
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.sql.CommonDataSource#setLogWriter(java.io.PrintWriter)
     */
    @Override
    public void setLogWriter(PrintWriter out) throws SQLException {
        this.dataSource.setLogWriter(out);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.sql.CommonDataSource#setLoginTimeout(int)
     */
    @Override
    public void setLoginTimeout(int seconds) throws SQLException {
        this.dataSource.setLoginTimeout(seconds);
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // An unsupported-feature exception from the wrapped source passes through unchanged.
        return this.dataSource.getParentLogger();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Delegates without checking this wrapper's own type, so unwrap(SpyDataSource.class) and
        // isWrapperFor(SpyDataSource.class) are answered by the wrapped source alone.
        return this.dataSource.unwrap(iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return this.dataSource.isWrapperFor(iface);
    }

    public String toString() {
        // For example, name "mainDs" over a source of class X gives "[DSName=mainDs,DSClass=class
        // X,DS=", then that source's own toString, then "]"; getClass() prints with the "class "
        // prefix.
        return "[DSName=" + this.dsName + ",DSClass=" + this.dataSource.getClass() + ",DS="
                    + this.dataSource + "]";
    }
}
