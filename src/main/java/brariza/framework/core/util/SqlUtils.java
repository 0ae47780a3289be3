/*
 * Maps a JDBC connection to a vendor code by looking for "Oracle" or "DB2" in the product name
 * from its metadata, and builds SQL formatters from the class named by the log.sql.formatter.class
 * property. The formatter class is resolved once, cached in a static field and instantiated anew
 * on each call, while reset clears the cache. Load, type or construction failures fall back to
 * DummySqlFormatter.
 */
package brariza.framework.core.util;

import java.sql.Connection;
import java.sql.SQLException;

import brariza.framework.integration.db.DummySqlFormatter;
import brariza.framework.integration.db.ISqlFormatter;

/**
 * SQL 관련 유틸리티 클래스이다.
 */
public class SqlUtils
{
    /** Oracle을 나타내는 상수 */
    public static int VENDOR_ORACLE = 1;
    /** DB2을 나타내는 상수 */
    public static int VENDOR_DB2    = 2;
    /** 알 수 없는 DB를 나타내는 상수 */
    public static int VENDOR_UNKNOWN = -99;
    
    /**
     * Null until getSqlFormatterInstance resolves it, and again after reset.
     */
    private static Class sqlFormatterClass = null;
    
    /**
     * 커넥션의 DB 제품명으로 DB 벤더를 판별한다.
     */
    public static int getVendor(Connection conn) throws SQLException
    {
        String productName = null;
        if ( conn != null ) {
            try {
                productName = conn.getMetaData().getDatabaseProductName();
            } catch (SQLException e) {
                // A metadata failure yields VENDOR_UNKNOWN instead of propagating the exception.
                return VENDOR_UNKNOWN;
            }
            if ( productName != null ) {
                // Oracle is tested first, so a name containing both strings gives VENDOR_ORACLE;
                // matching is case-sensitive.
                if (productName.contains("Oracle")) {
                    return VENDOR_ORACLE;
                }
                if (productName.contains("DB2")) {
                    return VENDOR_DB2;
                }           
            }
        }
        return VENDOR_UNKNOWN;
    }
    
    /**
     * 항상 false를 반환한다.
     */
    public static boolean isPkError(SQLException e, int vendor)
    {
        return false;
    }
    
    /**
     * 항상 false를 반환한다.
     */
    public static boolean isFkError(SQLException e, int vendor)
    {
        return false;
    }
    
    /**
     * SQL 문장을 화면(명령창)에 출력하기 위한 포매터 인스턴스를 가져온다.
     * 
     * @return SQL문장을 화면에 출력하기 위한 포맷터 인스턴스
     */
    public static ISqlFormatter getSqlFormatterInstance()
    {
        ISqlFormatter formatter = null;
        Class sfc = null;
        // Resolution runs only while nothing is cached, so the property is read once until reset.
        if ( sqlFormatterClass == null) {
            String formatterClassName = AppUtils.getProperty("log.sql.formatter.class");
            try {
                sfc = Class.forName(formatterClassName);
                // A class that does not implement ISqlFormatter is replaced here rather than
                // failing later on the cast.
                if ( ISqlFormatter.class.isAssignableFrom(sfc) ) {
                    sqlFormatterClass = sfc;               
                } else {
                    sqlFormatterClass = DummySqlFormatter.class;               
                }
            } catch (Exception e ) {
                // Covers an unset property (Class.forName(null) throws NullPointerException) and
                // an unknown class name.
                sqlFormatterClass = DummySqlFormatter.class;               
            } 
        }
        
        try {
            // Each call gets a fresh instance from the no-argument constructor; a failure here
            // falls back for this call only and leaves the cache as is.
            formatter = (ISqlFormatter) sqlFormatterClass.newInstance();
        } catch (Exception e) {
            formatter = new DummySqlFormatter();               
        }
        return formatter;
    }
    
    /**
     * 캐시된 포매터 클래스를 초기화한다.
     */
    public static void reset()
    {
    	sqlFormatterClass = null;
    }
}
