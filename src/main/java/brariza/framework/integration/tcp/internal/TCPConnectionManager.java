/*
 * Keeps a registry of named TCP connection settings and, for each setting that asks for pooling,
 * one TCPConnectionPool that hands out and takes back connections. Setters for the logger and the
 * preload map must run before init, because init reads them once through prepare and registers
 * every preload entry. getConnection borrows from the named pool when there is one, or else opens
 * a fresh connection from the stored settings. Release and destroy find the owning pool by asking
 * each pool whether it holds the connection. Connections that no pool holds are simply closed.
 */
package brariza.framework.integration.tcp.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.integration.tcp.ITCPConnection;
import brariza.framework.integration.tcp.ITCPConnectionManager;
import brariza.framework.integration.tcp.TCPConnectionException;
import brariza.framework.integration.tcp.TCPConnectionMeta;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TCPConnection을 관리하는 컴포넌트
 */
public class TCPConnectionManager implements ITCPConnectionManager
{
	/** logger 이름 */
	private String loggerName;
	/** logger */
	private Log logger;

	/**
	 * Pool name to settings, read only once by prepare during init; changing it after init
	 * registers nothing.
	 */
	private Map<String, TCPConnectionMeta> preloadPools;
	/**
	 * Holds every registered name, pooled or not, while pools holds only the pooling ones; both
	 * stay null until init runs, so the lookup methods need init first.
	 */
	private Map<String, TCPConnectionMeta> metas;
	// pools의 key는 metas와 동일.
	private Map<String, TCPConnectionPool> pools;

	/**
	 * service locator를 통해 TCPConnectionManager 인스턴스를 조회하여 반환한다.
	 * 
	 * @return TCPConnectionManager 인스턴스
	 */
	public static ITCPConnectionManager getInstance()
	{
		// Returns whatever the registry holds under this fixed key; a registered object of another
		// type makes the cast throw ClassCastException.
		return (ITCPConnectionManager) ComponentRegistry.lookup("nc.integration.TCPConnectionManager");
	}

	/**
	 * 기본생성자
	 */
	public TCPConnectionManager()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	public void init()
	{
		// system 시작 시 system 설정에 등록된 connection pool을 생성한다.
		metas = new ConcurrentHashMap<String, TCPConnectionMeta>();
		// Both maps must exist before prepare, because register writes into them for each preload
		// entry.
		pools = new ConcurrentHashMap<String, TCPConnectionPool>();
		prepare();
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroy()
	{
		// pool 삭제
		if (pools != null)
		{
			Iterator<TCPConnectionPool> values = pools.values().iterator();
			while (values.hasNext())
			{
				// destroyAll stops the pool's checker thread and closes its connections before the
				// map entry is dropped.
				values.next().destroyAll();
			}
			pools.clear();
		}
		// meta 삭제
		if (metas != null)
			metas.clear();
	}

	/**
	 * logger 이름을 설정한다.
	 * @param loggerName logger 이름
	 */
	public void setLoggerName(String loggerName)
	{
		this.loggerName = loggerName;
	}

	/**
	 * logger를 설정한다.
	 * @param logger logger
	 */
	public void setLogger(Log logger)
	{
		this.logger = logger;
	}
	/**
	 * preloading pool 정보를 설정한다.
	 * @param preloadPools preloadPools
	 */
	public void setPreloadPools(Map<String, TCPConnectionMeta> preloadPools)
	{
		this.preloadPools = preloadPools;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isExistMeta(String poolName)
	{
		return metas.containsKey(poolName);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isExist(String poolName)
	{
		return pools.containsKey(poolName);
	}

	/**
	 * 준비
	 */
	private void prepare()
	{
		// An injected logger wins, then a named logger, then the framework log; register hands
		// this logger to each new pool, so it is resolved first.
		if (logger == null)
		{
			if (loggerName != null)
				logger = LogFactory.getLog(loggerName);
			else
				logger = LogManager.getFwkLog();
		}

		if (preloadPools != null)
		{
			Iterator<Map.Entry<String, TCPConnectionMeta>> entrys = preloadPools.entrySet().iterator();
			Map.Entry<String, TCPConnectionMeta> entry = null;
			while (entrys.hasNext())
			{
				entry = entrys.next();
				register(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void register(String poolName, TCPConnectionMeta meta)
	{
		// Null arguments and repeated names are rejected before anything is stored, so a failed
		// call leaves both maps unchanged.
		if (poolName == null || meta == null)
			throw new RuntimeException("PoolName or TCPConnectionMeta is NULL.");
		if (metas.containsKey(poolName))
			throw new RuntimeException("PoolName[" + poolName + "] already registered.");
		metas.put(poolName, meta);
		// A non-pooling setting stores only its meta, and getConnection then opens a new
		// connection on every call.
		if (meta.isPooling())
		{
			TCPConnectionPool pool = new TCPConnectionPool(poolName, meta, logger);
			pools.put(poolName, pool);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public synchronized void unregister(String poolName)
	{
		if (poolName != null)
		{
			metas.remove(poolName);
			// The pool entry is removed before its connections are closed, so later lookups no
			// longer find it.
			TCPConnectionPool pool = pools.remove(poolName);
			if (pool != null)
				pool.destroyAll();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ITCPConnection getConnection(String poolName)
	{
		TCPConnectionPool pool = pools.get(poolName);
		if (pool != null)
		{
			// Blocks in the pool for up to its default 30000 ms timeout waiting for a free or
			// newly created connection.
			return pool.getConnection();
		}
		else
		{
			TCPConnectionMeta meta = metas.get(poolName);
			if (meta == null)
				throw new RuntimeException("PoolName[" + poolName + "] is not registered.");
			try
			{
				// An unpooled connection gets a null pool name and sequence 0, and any failure in
				// creating or connecting it is wrapped with the host, port and class.
				ITCPConnection conn = TCPConnectionPool.newConnection(meta, null, 0, logger);
				if (conn != null)
					conn.setLogger(logger);
				return conn;
			}
			catch (Exception e)
			{
				TCPConnectionException te = new TCPConnectionException(e, "Can not create TCPConnection. hostname[" + meta.getHostName() + "], port[" + meta.getPort()
						+ "], connectionClazz[" + meta.getConnectionClazz() + "]");
				throw te;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void releaseConnection(ITCPConnection conn)
	{
		if (conn != null)
		{
			// A connection that no pool contains, such as one from the unpooled path, is closed
			// instead of returned.
			TCPConnectionPool pool = getTCPConnectionPool(conn);
			if (pool != null)
				pool.releaseConnection(conn);
			else
				conn.close();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void destroyConnection(ITCPConnection conn)
	{
		if (conn != null)
		{
			TCPConnectionPool pool = getTCPConnectionPool(conn);
			if (pool != null)
				pool.destroyConnection(conn);
			else
				conn.close();
		}
	}
	/**
	 * TCPConnectionPool을 반환한다.
	 * @param conn TCPConnection
	 * @return TCPConnectionPool
	 */
	private TCPConnectionPool getTCPConnectionPool(ITCPConnection conn)
	{
		// Linear scan over all pools; each contains call takes that pool's lock, so the cost grows
		// with pools times connections.
		Iterator<TCPConnectionPool> values = pools.values().iterator();
		TCPConnectionPool pool = null;
		while (values.hasNext())
		{
			pool = values.next();
			if (pool.contains(conn))
				return pool;
		}
		return null;
	}

	/**
	 * connection pool 정보를 조회한다.
	 * 
	 * @return connection pool 정보
	 */
	public List<Map<String, Object>> getInformation()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		if (metas != null)
		{
			Iterator<String> keys = metas.keySet().iterator();
			String name = null;
			TCPConnectionMeta meta = null;
			Map<String, Object> temp = null;
			while (keys.hasNext())
			{
				name = keys.next();
				meta = metas.get(name);
				// Pool figures are merged into the settings figures, so pool keys overwrite equal
				// settings keys, and "name" is put last so it always holds the registry key.
				temp = meta.getInformation();

				if (pools != null)
				{
					TCPConnectionPool pool = pools.get(name);
					if (pool != null)
					{
						Map<String, Object> t = pool.getInformation();
						if (t != null)
							temp.putAll(t);
					}
				}
				temp.put("name", name);
				list.add(temp);
			}
		}
		return list;
	}

}
