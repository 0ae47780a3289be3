/*
 * Keeps a growable set of TCP connections for one set of settings, each paired with a used flag
 * and timestamps. Construction opens the minimum number of connections and starts a Checker
 * thread. Borrowers take the first free connection in list order, reconnecting it if needed. When
 * none is free, the pool grows by the increment up to the maximum and waits. The Checker
 * periodically logs the state and closes idle connections from the tail of the list down to the
 * minimum. The list and the state map are changed only inside methods synchronized on the pool,
 * which the borrower, the release and the Checker all share.
 */
package brariza.framework.integration.tcp.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import brariza.framework.integration.tcp.ITCPConnection;
import brariza.framework.integration.tcp.TCPConnectionException;
import brariza.framework.integration.tcp.TCPConnectionMeta;

import org.apache.commons.logging.Log;

/**
 * TCPConnectionPool
 */
public final class TCPConnectionPool
{
	private String poolName;
	private TCPConnectionMeta meta;
	private Log logger;
	/**
	 * Connection order matters: borrowing scans from the front and shrinking removes from the
	 * back, so older connections are reused first.
	 */
	private List<ITCPConnection> conns;
	/**
	 * Holds one entry for every connection in conns; both are added and removed together, so the
	 * lookups here never miss.
	 */
	private Map<ITCPConnection, TCPConnectionState> states;
	private Checker checker;
	/**
	 * Counts every connection ever created and is never reset, so it also serves as a unique
	 * sequence for each connection's name.
	 */
	private int poolSeq;

	/**
	 * 생성자
	 * @param poolName poolName
	 * @param meta meta
	 * @param logger logger
	 */
	public TCPConnectionPool(String poolName, TCPConnectionMeta meta, Log logger)
	{
		this.poolName = poolName;
		this.meta = meta;
		this.logger = logger;
		init();
	}

	/**
	 * 기동 시 연결 생성 및 모니터링 실행
	 */
	private void init()
	{
		// Both collections are sized to the maximum because growth never goes beyond it.
		conns = new ArrayList<ITCPConnection>(meta.getMax());
		states = new ConcurrentHashMap<ITCPConnection, TCPConnectionState>(meta.getMax());
		// 기동 시 최소 갯수만큼 connection을 생성한다.
		createConnections(0, meta.getMin());
		// checker 쓰레드 생성 후 시작
		checker = new Checker();
		// The checker starts only after the minimum connections are created, so a failure during
		// creation throws from the constructor and no thread is left running.
		checker.start();
		if (logger != null && logger.isInfoEnabled())
		{
			logger.info("Created TCPConnectionPool[" + poolName + "].");
		}
	}

	/**
	 * connection pool에서 TCPConnection를 반환한다.
	 * @return TCPConnection
	 */
	public ITCPConnection getConnection()
	{
		return getConnection(30000); // default timeout 30 seconds
	}

	/**
	 * connection pool에서 TCPConnection를 반환한다.
	 * @return TCPConnection
	 */
	public synchronized ITCPConnection getConnection(long timeout)
	{
		long startTime = System.currentTimeMillis();
		// A do-while, so even a timeout of zero or less scans the list once and may grow the pool
		// once before giving up.
		do
		{
			Iterator<ITCPConnection> iter = conns.iterator();
			ITCPConnection conn = null;
			TCPConnectionState state = null;
			while (iter.hasNext())
			{
				conn = iter.next();
				state = states.get(conn);
				if (!state.used)
				{
					boolean isConnected = conn.isConnected();
					if (!isConnected)
					{
						if (logger != null && logger.isInfoEnabled())
						{
							logger.info("Disconnected TCPConnection. Connect retry. " + conn.getName());
						}
						// A free but dropped connection is reconnected in place rather than
						// replaced, keeping its position and sequence number.
						conn.reconnect();
					}

					state.used = true;
					state.lastUsed = System.currentTimeMillis();
					// Setting lastReleased at borrow time as well means idle time is measured from
					// whichever of borrow or release came last.
					state.lastReleased = System.currentTimeMillis();

					notify();

					if (logger != null && logger.isDebugEnabled())
					{
						logger.debug("Getted TCPConnection. " + conn.getName());
					}

					return conn;
				}
			}

			try
			{
				// Grows before waiting, so a borrower who finds no free connection usually gets a
				// new one on the next pass, until the maximum is reached.
				incrementConnections();
				// wait releases this pool's lock, so releaseConnection can run meanwhile. An
				// interrupt ends the loop with the interrupt flag kept, as does the timeout.
				wait(100);
			}
			catch (InterruptedException ie)
			{
				Thread.currentThread().interrupt();
				break;
			}
		}
		while ((startTime + timeout) > System.currentTimeMillis());

		if (logger != null && logger.isErrorEnabled())
		{
			logger.error("Can not get free TCPConnection.");
		}
		throw new RuntimeException("Can not get free TCPConnection.");
	}

	/**
	 * pool에 TCPConnection가 속해 있으면 true 반환
	 * 
	 * @param conn TCP 연결
	 * @return boolean
	 */
	public synchronized boolean contains(ITCPConnection conn)
	{
		if (conn != null)
		{
			return conns.contains(conn);
		}
		return false;
	}

	/**
	 * TCPConnection를 사용 종료 한다.
	 * 
	 * @param conn TCP 연결
	 */
	public synchronized void releaseConnection(ITCPConnection conn)
	{
		// Connections that are not in this pool are ignored, so releasing twice or releasing a
		// foreign connection changes nothing.
		if (conn != null && conns.contains(conn))
		{
			TCPConnectionState state = states.get(conn);
			state.used = false;
			state.lastReleased = System.currentTimeMillis();

			notify();

			if (logger != null && logger.isInfoEnabled())
			{
				logger.info("Released TCPConnection. " + conn.getName());
			}
		}
	}

	/**
	 * 주어진 TCP연결을 해제한다.
	 * 
	 * @param conn TCP 연결
	 */
	public synchronized void destroyConnection(ITCPConnection conn)
	{
		if (conn != null)
		{
			conn.close();
			conns.remove(conn);
			states.remove(conn);

			if (logger != null && logger.isInfoEnabled())
			{
				logger.info("Destroyed TCPConnection. " + conn.getName());
			}
		}
	}

	/**
	 * 모든 connection을 해제한다.
	 */
	public synchronized void destroyAll()
	{
		// release checker
		if (checker != null)
		{
			// Interrupting the checker makes its sleep throw and ends its loop; if it is inside
			// monitoring, that call waits for this lock and the interrupt then hits the next
			// sleep.
			checker.interrupt();
		}

		if (conns != null)
		{
			Iterator<ITCPConnection> iter = conns.iterator();
			while (iter.hasNext())
			{
				iter.next().close();
			}

			conns.clear();
			states.clear();
		}
	}

	/**
	 * connection을 증가시킨다.
	 */
	private synchronized void incrementConnections()
	{
		int from = conns.size();
		if (from < meta.getMax())
		{
			// For example, with max 10, inc 3 and 9 connections, to becomes 12 and is cut to 10,
			// so exactly one connection is created.
			int to = from + meta.getInc();
			if (to > meta.getMax())
				to = meta.getMax();
			// 증가분만큼 연결을 생성한다.
			createConnections(from, to);
		}
	}

	/**
	 * connection을 감소시킨다.
	 */
	private synchronized void decrementConnections()
	{
		TCPConnectionState state = null;
		ITCPConnection conn = null;

		long now = System.currentTimeMillis();

		int i = conns.size() - 1;
		// Works from the tail and stops at the first busy or recently released connection, never
		// going below min; for example, with min 2, five connections and idle 60, the last two are
		// closed if both have been free over 60 s, and the scan stops at index 2 if that one is in
		// use.
		for (; i >= meta.getMin(); i--)
		{
			conn = conns.get(i);
			state = states.get(conn);
			// 사용중이거나 idle time이 지나지 않으면 중지.
			if (state.used || state.lastReleased + (meta.getIdle() * 1000L) >= now)
			{
				break;
			}
			conn.close();
			conns.remove(conn);
			states.remove(conn);
			if (logger != null && logger.isInfoEnabled())
			{
				logger.info("Decremented TCPConnection. " + conn.getName());
			}
		}
	}

	/**
	 * connection 상태를 출력한다.
	 */
	private synchronized void printConnections()
	{
		if (logger != null && logger.isInfoEnabled())
		{
			ITCPConnection conn = null;
			TCPConnectionState state = null;
			StringBuilder sb = new StringBuilder();
			Iterator<ITCPConnection> iter = conns.iterator();
			while (iter.hasNext())
			{
				conn = iter.next();
				state = states.get(conn);
				sb.append("\n\t-").append(conn.getName()).append(" : ").append((state.used ? "used" : "not used")).append((conn.isConnected() ? " connected." : " disconnected."));
			}
			logger.info("TCPConnectionPool(" + poolName + ") Information" + sb.toString());
		}
	}

	/**
	 * connection pool 정보 (summary)를 조회한다.
	 * 
	 * @return connection pool 정보
	 */
	public synchronized Map<String, Object> getInformation()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("poolName", poolName);
		// The sequence is reported as text like the sizes, and it counts connections ever created,
		// not the current ones.
		map.put("poolSeq", poolSeq + "");
		int total = 0;
		int using = 0;
		int connected = 0;
		if (conns != null)
		{
			total = conns.size();
			ITCPConnection conn = null;
			TCPConnectionState state = null;
			Iterator<ITCPConnection> iter = conns.iterator();
			while (iter.hasNext())
			{
				conn = iter.next();
				state = states.get(conn);
				if (state.used)
				{
					using++;
				}
				if (conn.isConnected())
				{
					connected++;
				}
			}
		}
		map.put("_totalSize", total + "");
		map.put("_usedSize", using + "");
		map.put("_connectedSize", connected + "");
		return map;
	}

	/**
	 * from 부터 to 이전까지의 connection을 생성한다.
	 */
	private synchronized void createConnections(int from, int to)
	{
		TCPConnectionState state = null;
		ITCPConnection conn = null;
		try
		{
			for (int i = from; i < to; i++)
			{
				state = new TCPConnectionState();
				// Each connection takes the next sequence number even if its connect fails,
				// because the post-increment runs before the connection is built.
				conn = newConnection(meta, poolName, poolSeq++, logger);
				conns.add(conn);
				states.put(conn, state);
				if (logger != null && logger.isInfoEnabled())
				{
					logger.info("Created TCPConnection. " + conn.getName());
				}
			}
		}
		catch (Exception e)
		{
			// Connections created before the failing one stay in the pool; the rest of the range
			// is skipped, and the caller gets the wrapped exception.
			TCPConnectionException te = new TCPConnectionException(e, "Can not create TCPConnection. hostname[" + meta.getHostName() + "], port[" + meta.getPort()
					+ "], connectionClazz[" + meta.getConnectionClazz() + "]");
			if (logger != null && logger.isErrorEnabled())
			{
				logger.error(te.getMessage(), e);
			}
			throw te;
		}
	}

	/**
	 * TCPConnection를 새로 생성한다.
	 * 
	 * @param meta TCPConnection에 대한 속성 집합
	 * @throws Exception 예외가 발생되면 이 메소드를 호출한 곳으로 전파한다.
	 * @return TCPConnection
	 */
	static ITCPConnection newConnection(TCPConnectionMeta meta, String poolName, int poolSeq, Log logger) throws Exception
	{
		// Needs a public no-argument constructor on the configured class; configuration is applied
		// before connect, so the timeouts are in force for the first connect.
		ITCPConnection conn = (ITCPConnection) meta.getConnectionClazz().newInstance();
		conn.setLogger(logger);
		conn.setHostName(meta.getHostName());
		conn.setPort(meta.getPort());
		conn.setConnectTimeout(meta.getConnectTimeout());
		conn.setBlockTimeout(meta.getBlockTimeout());
		conn.setDefaultReadTimeout(meta.getDefaultReadTimeout());
		conn.setPoolName(poolName);
		conn.setPoolSeq(poolSeq);
		conn.connect();

		return conn;
	}

	/**
	 * checker thread
	 */
	class Checker extends Thread
	{
		/**
		 * 체크 간격
		 */
		long interval;

		/**
		 * 생성자
		 */
		Checker()
		{
			interval = meta.getIdle();
		}

		/**
		 * 모니터링 실행
		 */
		@Override
		public void run()
		{
			// With a non-positive idle value the thread ends at once, so the pool never shrinks.
			if (interval <= 0)
				return;

			if (logger != null && logger.isInfoEnabled())
				logger.info("TCPConnectionPool[" + poolName + "] monitoring started.");

			while (true)
			{
				try
				{
					// Sleeps interval milliseconds, taken as the raw idle value, between passes;
					// an interrupt during sleep is the only way the loop ends.
					sleep(interval);
					monitoring();
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
		}

		/**
		 * connection 상태를 출력하고 유휴 connection을 정리한다.
		 */
		private void monitoring()
		{
			printConnections();
			decrementConnections();
		}
	}

	/**
	 * TCPConnection의 상태 정보
	 */
	class TCPConnectionState
	{
		boolean used;
		long lastUsed;
		long lastReleased;
	}
}
