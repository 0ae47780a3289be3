package brariza.framework.integration.tcp;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * TCP Connection을 생성, 관리해주는 Manager. (pool, heartbeat 지원)
 */
public interface ITCPConnectionManager {

    public static final String COMPONENT_ID = "nc.integration.TCPConnectionManager";

	/**
	 * 초기화 작업을 수행한다
	 */
	public void init();

	/**
	 * 모든 리소스를 해제한다.
	 */
	public void destroy();

	/**
	 * use common log(setInfoLoggerName)
	 * @param loggerName
	 */
	void setLoggerName(String loggerName);

	/**
	 * use individual log
	 * @param logger
	 */
	void setLogger(Log logger);

	/**
	 * determine specified metadata
	 * @param id
	 * @return exist or not
	 */
	boolean isExistMeta(String id);

	/**
	 * determine specified connection
	 * @param id
	 * @return exist or not
	 */
	boolean isExist(String id);

	/**
	 * set metadata
	 * @param id metadata name
	 * @param meta metadata object
	 */
	void register(String id, TCPConnectionMeta meta);

	/**
	 * remove metadata
	 * @param id metadata name
	 */
	void unregister(String id);

	/**
	 * get connection by name(metadata)
	 * @param id metadata name
	 * @return ITCPConnection object
	 */
	ITCPConnection getConnection(String id);

	/**
	 * release(unallocate) ITCPConnection object.
	 * @param conn
	 */
	void releaseConnection(ITCPConnection conn);

	/**
	 * destroy connection.
	 * @param conn
	 */
	void destroyConnection(ITCPConnection conn);

	/**
	 * return connection pool or not cached total connection informations.(contain heartbeat information)
	 * @return
	 */
	List<Map<String,Object>> getInformation();

}
