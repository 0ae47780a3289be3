/*
 * Runs a background thread that regularly drains transaction and SQL timing entries from an
 * injected PLogBuffer and folds them into per-id statistics in one PMonitorMessage. On a longer
 * interval it adds heap, non-heap and thread figures and sends that message as a JMS ObjectMessage
 * to a queue looked up through JNDI. init must run after setPLogBuffer, because it sizes the two
 * local arrays from that buffer before starting the thread. destroy interrupts the thread and
 * closes the JMS objects. init does not open the JMS connection: the first send finds the session
 * null, fails, and the retry path opens it.
 */
package brariza.framework.core.monitor.internal;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

import brariza.framework.core.log.LogManager;
import brariza.framework.core.monitor.IPMonitorAgent;
import brariza.framework.core.monitor.PMonitorMessage;
import brariza.framework.core.monitor.PStatsReportEntry;
import brariza.framework.core.monitor.internal.PLogBuffer.PLogEntry;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.AppUtils;
import brariza.framework.core.util.BaseUtils;

import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * JMS 를 이용하여 PMonitorMessage 를 전송하는 에이전트
 */
public class PMonitorAgentJmsType extends AbsFwkService implements Runnable, IPMonitorAgent
{
	/**
	 * Read only by restartThreadManually; when false, that method does nothing.
	 */
	private boolean enabled = true;
	/**
	 * Set by init and destroy, and read only by openJmsConnection, so once destroy has run, a
	 * retry inside sendPLogReportToQueue does not reconnect.
	 */
	private volatile boolean stopped;
	private PLogBuffer pLogBuffer;
	private Thread thread;
	/**
	 * Agent-side arrays handed to PLogBuffer.transferBufferToAgent each cycle and replaced by the
	 * arrays it returns; only the first returned-length entries hold valid data.
	 */
	private PLogEntry[] txLogBuffer, sqlLogBuffer;
	/**
	 * Accumulates statistics across cycles until it is sent, after which run calls its init.
	 */
	private PMonitorMessage pMonitorMessage;

	/**
	 * Target length of one collection cycle in milliseconds; run subtracts the processing time
	 * from it.
	 */
	private long interval1Millis = 3000;
	/**
	 * The message is sent only when more than this many milliseconds have passed since the last
	 * send.
	 */
	private long interval2Millis = 30000;
	
	private QueueConnectionFactory queueConnectionFactory;
	private QueueConnection queueConnection;
	private QueueSession queueSession;
	private QueueSender queueSender;
	private Queue queue;
	
	private SimpleDateFormat sdf; 
	private String systemId;
	
	/**
	 * Requires pLogBuffer to be set, otherwise the buffer-size calls throw NullPointerException.
	 * Each call creates a fresh message, so statistics gathered but not yet sent before a restart
	 * are dropped.
	 */
	public void init() 
	{
		stopped = false;
		systemId = BaseUtils.getCurrentWasInstanceId();
		pMonitorMessage= new PMonitorMessage();
		txLogBuffer = pLogBuffer.createPLogBuffer(pLogBuffer.getBufferSizeTxLog());
		sqlLogBuffer = pLogBuffer.createPLogBuffer(pLogBuffer.getBufferSizeSqlLog());
		sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		
		thread = new Thread(this);
		thread.start(); 
	}

	/**
	 * Does not wait for the thread to end; because closeJmsConnection and openJmsConnection are
	 * synchronized, this close cannot interleave with a reconnect already running on the agent
	 * thread.
	 */
	public void destroy() 
	{
		stopped = true;
		thread.interrupt();
		closeJmsConnection();
	}

	public PLogBuffer getPLogBuffer()
	{
		return pLogBuffer;
	}

	public void setPLogBuffer(PLogBuffer logBuffer)
	{
		pLogBuffer = logBuffer;
	}

	public long getInterval1Millis() 
	{
		return interval1Millis;
	}

	public void setInterval1Millis(long interval1InMillis) 
	{
		this.interval1Millis = interval1InMillis;
	}

	public long getInterval2Millis() 
	{
		return interval2Millis;
	}

	public void setInterval2Millis(long interval2InMillis) 
	{
		this.interval2Millis = interval2InMillis;
	}

	public void setConfigurationManager(IConfigurationManager configurationManager) 
	{
		
	}

	/**
	 * Interrupts the current thread and waits for it with join before init starts a new one, so
	 * the old and new threads do not drain the same PLogBuffer together. If the caller is
	 * interrupted while waiting, its interrupt flag is restored and no new thread is started.
	 */
	public void restartThreadManually() 
	{
		if(enabled)
		{
			if(thread != null)
			{
				thread.interrupt();
				try
				{
					thread.join();
				}
				catch(InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return;
				}
			}
			init();
		}
	}
	
	/**
	 * Builds the JNDI environment from up to four pmonitor.jms.context properties, adding only
	 * non-blank ones; with none set, the default InitialContext is used. The factory and queue are
	 * looked up and the context closed, then the connection, a non-transacted auto-acknowledge
	 * session and the sender are created in that order. Any failure is logged and swallowed,
	 * leaving fields null or stale, so the following send throws and the caller reports it.
	 */
	private synchronized void openJmsConnection() 
	{
		try
		{
			if(stopped) return;
			Hashtable ht = new Hashtable();
			String configValue = AppUtils.getProperty("pmonitor.jms.context.initialContextFactory");
			if(configValue!=null && configValue.trim().length()>0) ht.put(Context.INITIAL_CONTEXT_FACTORY, configValue);
			
			configValue = AppUtils.getProperty("pmonitor.jms.context.providerUrl");
			if(configValue!=null && configValue.trim().length()>0) ht.put(Context.PROVIDER_URL, configValue);
			
			configValue = AppUtils.getProperty("pmonitor.jms.context.securityPrincipal");
			if(configValue!=null && configValue.trim().length()>0) ht.put(Context.SECURITY_PRINCIPAL, configValue);
			
			configValue = AppUtils.getProperty("pmonitor.jms.context.securityCredentials");
			if(configValue!=null && configValue.trim().length()>0) ht.put(Context.SECURITY_CREDENTIALS, configValue);

			Context context = null;
	        if(ht.size()==0) context = new InitialContext();
	        else context = new InitialContext(ht);
			
			try
			{
				queueConnectionFactory =  (QueueConnectionFactory) context.lookup(AppUtils.getProperty("pmonitor.jms.queueConnectionFactory"));
				queue = (Queue) context.lookup(AppUtils.getProperty("pmonitor.jms.queue.jndi"));
			}
			finally
			{
				// Closed in finally, so a failed lookup still releases the context.
				try{ context.close();}catch(Exception ignore){}
			}
			queueConnection = queueConnectionFactory.createQueueConnection();
			queueSession = queueConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			queueSender = queueSession.createSender(queue);

	        if(log.isTraceEnabled()) log.trace("★★ Connected to "+AppUtils.getProperty("pmonitor.jms.context.providerUrl")+"/"+AppUtils.getProperty("pmonitor.jms.queue.jndi"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
			LogManager.getFwkLog().error(e.toString(), e);
		}
	}

	/**
	 * Each close is guarded on its own, so a null field (nothing opened yet) or a failing close
	 * does not skip the others; the fields keep their old references afterwards.
	 */
	private synchronized void closeJmsConnection() 
	{
		try{ queueSender.close();}catch(Exception ignore){}
		try{ queueSession.close();}catch(Exception ignore){}
		try{ queueConnection.close();}catch(Exception ignore){}
	}
	
	/**
	 * Reads java.lang.management through reflection, so this class has no compile-time reference
	 * to that package. The version check is a string comparison: "1.8" passes, and "11" passes
	 * too, because its second character '1' sorts after '.'.
	 */
	private void getJvmMonitoringInfo()
	{
		String javaVersion = System.getProperty("java.specification.version");
		if(javaVersion.compareTo("1.5") >= 0)
		{
			Method getMemoryMXBeanMethod=ReflectionUtils.findMethod(ClassUtils.resolveClassName("java.lang.management.ManagementFactory",null),"getMemoryMXBean",new Class[]{});
			Object memObj=ReflectionUtils.invokeMethod(getMemoryMXBeanMethod,null);
			Method getHeapMemoryUsage=ReflectionUtils.findMethod(ClassUtils.resolveClassName("java.lang.management.MemoryMXBean",null),"getHeapMemoryUsage",new Class[]{});
			Object muHeapObj=ReflectionUtils.invokeMethod(getHeapMemoryUsage,memObj);
			Method getNonHeapMemoryUsage=ReflectionUtils.findMethod(ClassUtils.resolveClassName("java.lang.management.MemoryMXBean",null),"getNonHeapMemoryUsage",new Class[]{});
			Object muNonHeapObj=ReflectionUtils.invokeMethod(getNonHeapMemoryUsage,memObj);
			Class classMemoryUsage = ClassUtils.resolveClassName("java.lang.management.MemoryUsage",null);

			// The same three MemoryUsage getters are invoked on both the heap and the non-heap
			// usage objects.
			Method getMemHeapMaxByte = ReflectionUtils.findMethod( classMemoryUsage, "getMax",new Class[]{});
			Method getMemHeapUsedByte = ReflectionUtils.findMethod(classMemoryUsage, "getUsed",new Class[]{});
			Method getMemHeapCommittedByte = ReflectionUtils.findMethod(classMemoryUsage,"getCommitted",new Class[]{});
			
			long memHeapMaxByte = (Long) ReflectionUtils.invokeMethod(getMemHeapMaxByte, muHeapObj );
			long memHeapUsedByte = (Long) ReflectionUtils.invokeMethod(getMemHeapUsedByte, muHeapObj );
			long memHeapCommittedByte = (Long) ReflectionUtils.invokeMethod( getMemHeapCommittedByte, muHeapObj );
			long memNonHeapMaxByte = (Long) ReflectionUtils.invokeMethod(getMemHeapMaxByte, muNonHeapObj );
			long memNonHeapUsedByte = (Long) ReflectionUtils.invokeMethod(getMemHeapUsedByte, muNonHeapObj );
			long memNonHeapCommittedByte = (Long) ReflectionUtils.invokeMethod(getMemHeapCommittedByte, muNonHeapObj );
			
			pMonitorMessage.setMemHeapMaxByte(memHeapMaxByte);
			pMonitorMessage.setMemHeapUsedByte(memHeapUsedByte);
			pMonitorMessage.setMemHeapCommittedByte(memHeapCommittedByte);
			pMonitorMessage.setMemNonHeapMaxByte(memNonHeapMaxByte);
			pMonitorMessage.setMemNonHeapUsedByte(memNonHeapUsedByte);
			pMonitorMessage.setMemNonHeapCommittedByte(memNonHeapCommittedByte);

			Method getThreadMXBean = ReflectionUtils.findMethod(ClassUtils.resolveClassName("java.lang.management.ManagementFactory",null),"getThreadMXBean",new Class[]{});
			Object threadMXBean=ReflectionUtils.invokeMethod(getThreadMXBean,null);
			Method getThreadCount = ReflectionUtils.findMethod(ClassUtils.resolveClassName("java.lang.management.ThreadMXBean",null),"getThreadCount",new Class[]{});
			int threadCount = (Integer) ReflectionUtils.invokeMethod(getThreadCount,threadMXBean);
			pMonitorMessage.setThreadCount(threadCount);
		}
		else
		{
			// Fallback without the management API: total memory is reported as the heap maximum
			// and total minus free as used, e.g. 512 MB total and 200 MB free gives 312 MB used;
			// committed and non-heap values stay zero.
			long total = Runtime.getRuntime().totalMemory();
			long free = Runtime.getRuntime().freeMemory();
			
			pMonitorMessage.setMemHeapMaxByte(total);
			pMonitorMessage.setMemHeapUsedByte(total - free);
			pMonitorMessage.setMemHeapCommittedByte(0);
			pMonitorMessage.setMemNonHeapMaxByte(0);
			pMonitorMessage.setMemNonHeapUsedByte(0);
			pMonitorMessage.setMemNonHeapCommittedByte(0);
			pMonitorMessage.setThreadCount(Thread.activeCount());
		}
	}	
	
	/**
	 * Sends the current message once. On any failure, including the NullPointerException from a
	 * session not yet opened, it reconnects and tries a second time; only if that also fails does
	 * it log and raise a fault alert. Nothing is thrown to run, so the loop continues either way.
	 */
	private void sendPLogReportToQueue()
	{
		ObjectMessage jmsmsg=null;
		long sendStartTime = System.currentTimeMillis();
		
		try
		{
			jmsmsg=queueSession.createObjectMessage(pMonitorMessage);
			queueSender.send(jmsmsg);
		}
		catch(Exception e)
		{
			// retry
			closeJmsConnection();
			openJmsConnection();
			
			try 
			{
				jmsmsg=queueSession.createObjectMessage(pMonitorMessage);
				queueSender.send(jmsmsg);
			}
			catch (Exception ex) 
			{
				LogManager.getFwkLog().error("Can not send PMonitorMessage to Q", ex);
				FaultAlerter.getInstance().sendMessage("PMonitorAgent", "SendPMonitorMessageToQueue", 90, 80, 21, null,
						e.toString(), e, "Communication with JMS failed", null, null);
			}
		}
		
		// Wrapped in a catch because jmsmsg is still null when both attempts failed before a
		// message was created.
		if(log.isTraceEnabled()) try { log.trace("▶▶▶ Sent PMonitorMessage to Queue. JMSID="+jmsmsg.getJMSMessageID()+", time="+(System.currentTimeMillis()-sendStartTime)+"ms, PMonitorMessage="+pMonitorMessage);} catch(Exception ignore){}		
	}

	/**
	 * For each entry, elapsed = endTime - startTime is added to the PStatsReportEntry keyed by the
	 * entry's id, created on first sight. Example: two entries with the same id taking 5 and 15 ms
	 * give totalCount 2, totalTime 20 and maxTime 15, and add 20 to the batch total. Only the
	 * first length entries of each array are read. The window bounds go to setStartTimeMin and
	 * setEndTimeMax together with their 17-digit formatted strings.
	 */
	private void calcAndAddToReport(long startTime, long endTime, PLogEntry[] txLogBuffer, int txLogBufferLength, PLogEntry[] sqlLogBuffer, int sqlLogBufferLength)
	{
		String startTimeDt=sdf.format(new Date(startTime));
		String endTimeDt=sdf.format(new Date(endTime));
		HashMap txReport=pMonitorMessage.getTxReportMap();
		HashMap sqlReport=pMonitorMessage.getSqlReportMap();
		PStatsReportEntry txStats, sqlStats;
		long txTotalTime=0, sqlTotalTime=0, elaptime;
		
		for(int i=0; i<txLogBufferLength; i++)
		{
			txStats = (PStatsReportEntry)txReport.get(txLogBuffer[i].id);
			if(txStats == null) txReport.put(txLogBuffer[i].id, txStats = new PStatsReportEntry(txLogBuffer[i].id));
			
			elaptime = txLogBuffer[i].endTime - txLogBuffer[i].startTime;
			txStats.totalCount++;
			txStats.totalTime += elaptime;
			txStats.maxTime = Math.max(txStats.maxTime, elaptime);
			txStats.minTime = Math.min(txStats.minTime, elaptime);
			txTotalTime += elaptime;
		}
		
		for(int i=0; i<sqlLogBufferLength; i++)
		{
			sqlStats = (PStatsReportEntry)sqlReport.get(sqlLogBuffer[i].id);
			if(sqlStats == null) sqlReport.put(sqlLogBuffer[i].id, sqlStats = new PStatsReportEntry(sqlLogBuffer[i].id));

			elaptime = sqlLogBuffer[i].endTime - sqlLogBuffer[i].startTime;
			sqlStats.totalCount++;
			sqlStats.totalTime += elaptime;
			sqlStats.maxTime = Math.max(sqlStats.maxTime, elaptime);
			sqlStats.minTime = Math.min(sqlStats.minTime, elaptime);
			sqlTotalTime += elaptime;
		}
		
		pMonitorMessage.setWasInstanceId(systemId);
		pMonitorMessage.setStartTimeMin(startTime, startTimeDt);
		pMonitorMessage.setEndTimeMax(endTime, endTimeDt);
		pMonitorMessage.addTxCount(txLogBufferLength); 
		pMonitorMessage.addSqlCount(sqlLogBufferLength);
		pMonitorMessage.addTxTimeSumMillis(txTotalTime);
		pMonitorMessage.addSqlTimeSumMillis(sqlTotalTime);
	}
	
	/**
	 * Each cycle sleeps, drains, aggregates and sends when due. The loop returns on interrupt,
	 * seen either through the flag checked at the top or through InterruptedException from sleep.
	 */
	public void run()
	{
		long sleepTime = interval1Millis;
		long startTime = System.currentTimeMillis(), endTime = 0L, lastSendToQueueTime = startTime;
		Map map;
		int txLogBufferLength, sqlLogBufferLength;
		
		while(true)
		{
			if( Thread.interrupted() ) return;
			
			try
			{
				Thread.sleep(sleepTime);
			}
			catch(InterruptedException e)
			{
				return;
			}
			
			// The returned map carries the arrays to use next and how many entries each holds;
			// assigning them back to the fields means the next call passes these same arrays in.
			map = pLogBuffer.transferBufferToAgent(txLogBuffer, sqlLogBuffer);
			endTime = System.currentTimeMillis();

			txLogBuffer = (PLogEntry[])map.get("txLogBuffer");
			txLogBufferLength = ((Integer)map.get("txLogBufferLength")).intValue();
			sqlLogBuffer = (PLogEntry[])map.get("sqlLogBuffer");
			sqlLogBufferLength = ((Integer)map.get("sqlLogBufferLength")).intValue();

			// startTime is the previous cycle's endTime, so consecutive windows meet without a
			// gap.
			calcAndAddToReport(startTime, endTime, txLogBuffer, txLogBufferLength, sqlLogBuffer, sqlLogBufferLength);

			// With the defaults of 3000 and 30000 ms this fires about every ten cycles, and the
			// message then covers all cycles since the last send; pMonitorMessage.init() follows
			// every attempt, whether or not the send succeeded.
			if( endTime-lastSendToQueueTime > interval2Millis)
			{
				getJvmMonitoringInfo();
				sendPLogReportToQueue();
				pMonitorMessage.init(); 
				lastSendToQueueTime = endTime;
			}
			
			// Subtracts this cycle's processing time from the next sleep, with a floor of 10 ms:
			// 400 ms of work gives 2600 ms with the default, and more than 2990 ms of work gives
			// 10.
			sleepTime = Math.max(interval1Millis - (System.currentTimeMillis()-endTime), 10);
			startTime = endTime; 
		}
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


}
