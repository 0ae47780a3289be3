package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.client.SqlMapClient;

import java.io.InputStream;
import java.io.Reader;
import java.util.List;
import java.util.Properties;

/**
 * SqlMapConfig 를 읽어 NcSqlMapClient 를 만든다.
 */
public class NcSqlMapClientBuilder {

    /**
     * Disallow instances
     */
    protected NcSqlMapClientBuilder() {
    }

    /**
     * 기본 설정으로 ibatis Logging을 동작 시키는 SqlMapClient 객체를 생성하여 Return  
     */
    public static SqlMapClient buildSqlMapClient(Reader reader) {
        // Each overload builds a fresh parser, so no parser state is shared between builds.
        SqlMapClient client = null;
        NcSqlMapConfigParser parser = new NcSqlMapConfigParser();
        client = parser.parse(reader);
        return client;
    }

    /**
     * ibatis Logging 활성화 여부를 설정하는 SqlMapClient 객체를 생성하여 Return
     */
    public static SqlMapClient buildSqlMapClient(Reader reader, boolean logEnabled) {
        SqlMapClient client = null;
        NcSqlMapConfigParser parser = new NcSqlMapConfigParser();
        // The flag is set before parse so it is in effect while the client is built.
        parser.setLogEnabled(logEnabled);
        client = parser.parse(reader);
        return client;
    }

    /**
     * Properties에 설정된 부가 설정 정보를 이용하여 SqlMapClient 객체를 생성하여 Return
     */
    public static SqlMapClient buildSqlMapClient(Reader reader, Properties properties) {
        SqlMapClient client = null;
        NcSqlMapConfigParser parser = new NcSqlMapConfigParser();
        // The properties go to the parser along with the configuration.
        client = parser.parse(reader, properties);
        return client;
    }

    /**
     * 기본 설정으로 ibatis Logging을 동작 시키는 SqlMapClient 객체를 생성하여 Return
     */
    public static SqlMapClient buildSqlMapClient(InputStream inputStream) {
        SqlMapClient client = null;
        NcSqlMapConfigParser parser = new NcSqlMapConfigParser();
        client = parser.parse(inputStream);
        return client;
    }

    /**
     * ibatis Logging 활성화 여부를 설정하는 SqlMapClient 객체를 생성하여 Return
     */
    public static SqlMapClient buildSqlMapClient(InputStream inputStream, boolean logEnabled) {
        SqlMapClient client = null;
        NcSqlMapConfigParser parser = new NcSqlMapConfigParser();
        parser.setLogEnabled(logEnabled);
        client = parser.parse(inputStream);
        return client;
    }

    /**
     * 각종 부가 정보를 이용하여 SqlMapClient 객체를 생성하여 Return
     */
    public static SqlMapClient buildSqlMapClient(InputStream inputStream, String domainName, List configInfoList) {
        SqlMapClient client = null;
        NcSqlMapConfigParser parser = new NcSqlMapConfigParser();
        // domainName and configInfoList are handed to the parser unchanged.
        client = parser.parse(inputStream, domainName, configInfoList);
        return client;
    }

    /**
     * Properties에 설정된 부가 설정 정보를 이용하여 SqlMapClient 객체를 생성하여 Return
     */
    public static SqlMapClient buildSqlMapClient(InputStream inputStream, Properties properties) {
        SqlMapClient client = null;
        // Same as the Reader overload with Properties, reading from a stream.
        NcSqlMapConfigParser builder = new NcSqlMapConfigParser();
        client = builder.parse(inputStream, properties);
        return client;
    }
}
