/*
 * Holds one WAS instance's monitoring status as assembled on the admin side: state strings, heap,
 * thread and throughput figures, and four lists of nested results, all rendered together by
 * toString. State strings default to "00", timeStamp to construction time, and each list to the
 * shared immutable Collections.EMPTY_LIST, so toString can iterate without null checks until a
 * setter supplies a list. Several fields are public and can be written directly, bypassing the
 * setters, and several getters return the same field under different names.
 */
package brariza.framework.core.monitor.internal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import brariza.framework.core.monitor.IWasInstanceMonitoringResult;
import brariza.framework.core.parameter.WasInstance;

/**
 * AdminServer 측에서 WasInstance 가 전송한 리포트를 처리한 결과 저장용 클래스
 */
public class WasInstanceMonitoringResult implements IWasInstanceMonitoringResult
{
	/**
	 * The given instance is dereferenced by getWasInstanceId and toString, so it must not be null
	 * when those are called.
	 */
	public WasInstanceMonitoringResult(WasInstance wasInstance)
	{
		this.wasInstance = wasInstance;
	}
	
	private WasInstance wasInstance = null;
	/**
	 * EMPTY_LIST is immutable, so adding to a list obtained before a setter has been called throws
	 * UnsupportedOperationException; callers supply a new list through the setter instead. A null
	 * passed to a list setter makes toString throw NullPointerException.
	 */
	private List ejbMonitoringResults = Collections.EMPTY_LIST;
	private List fwkServiceMornitorResults = Collections.EMPTY_LIST;
	private List servletMonitoringResults = Collections.EMPTY_LIST;
	/**
	 * Public, so it may be assigned directly as well as through setDsMonitoringResults; toString
	 * prints whatever list it holds.
	 */
	public List dsMonitoringResults = Collections.EMPTY_LIST;
	private Date activationTime = null;
	/**
	 * The state strings start as "00" rather than null, so toString shows a value even when
	 * nothing was reported.
	 */
	private String state = "00";
	private String healthState = "00";
	private String iocState = "00";
	// 모니터링 정보를 서버가 보고한 시각
	public Date timeStamp = new Date();
	/**
	 * Public, like timeStamp, threadQueueLength, threadCount and hoggingThreadCount; direct writes
	 * and the setters reach the same field.
	 */
	public long heapSizeMax = 0;
	private long heapSizeCurrent = 0;
	private String threadPoolState = "00";
	public int threadQueueLength = 0;
	private double throughput = 0;
	public int threadCount = 0;
	public int hoggingThreadCount = 0;

	public List getEjbMonitoringResults()
	{
		return ejbMonitoringResults;
	}

	
	/**
	 * Returns the same list as getFwkServiceMornitorResult and getFwkServiceMornitorResults.
	 */
	public List getFwkServiceMonitoringResults()
	{
	    return fwkServiceMornitorResults;
	}
	
	
	public long getHeapSizeCurrent()
	{
		return heapSizeCurrent;
	}

	public long getHeapSizeMax()
	{
		return heapSizeMax;
	}

	/**
	 * 힙메모리 최대값을 설정한다.
	 * @param heapSizeMax - 힙메모리 수치
	 */
	public void setHeapSizeMax(long heapSizeMax)
	{
		this.heapSizeMax = heapSizeMax;
	}
	
	public void setHeapSizeCurrent(long heapSizeCurrent)
	{
		this.heapSizeCurrent = heapSizeCurrent;
	}

	public List getServletMonitoringResults()
	{
		return servletMonitoringResults;
	}

	/**
	 * @see brariza.framework.core.monitor.IWasInstanceMonitoringResult#getActivationTime()
	 */
	public Date getActivationTime()
	{
		return activationTime;
	}

	/**
	 * @see brariza.framework.core.monitor.IWasInstanceMonitoringResult#getState()
	 */
	public String getState()
	{
		return state;
	}

	/**
	 * @see brariza.framework.core.monitor.IWasInstanceMonitoringResult#getThreadCount()
	 */
	public int getThreadCount()
	{
		return threadCount;
	}
	
	public double getThroughput()
	{
		return throughput;
	}


	/**
	 * @see brariza.framework.core.monitor.IWasInstanceMonitoringResult#getWasInstance()
	 */
	public WasInstance getWasInstance()
	{
		return wasInstance;
	}
	
	/**
	 * Delegates to the held WasInstance, so it throws NullPointerException when no instance was
	 * given.
	 */
	public String getWasInstanceId()
	{
		return wasInstance.getWasInstanceId();
	}


	/**
	 * @see brariza.framework.core.monitor.IWasInstanceMonitoringResult#getIocState()
	 */
	public String getIocState()
	{
		return iocState;
	}


	public void setState(String state)
	{
		this.state = state;
	}
	
	public void setHealthState(String healthStatus)
	{
		this.healthState = healthStatus;
	}
	
	
	/**
	 * Private; outside this class the health state is visible only through toString.
	 */
	private String getHealthState()
	{
		return healthState;
	}
	

	
	/**
	 * Same field as getEjbMonitoringResults.
	 */
	public List getEjbMonitoringList()
	{
		return ejbMonitoringResults;
	}


	public void setEjbMonitoringResults(List ejbMonitoringList)
	{
		this.ejbMonitoringResults = ejbMonitoringList;
	}


	public List getFwkServiceMornitorResult()
	{
		return fwkServiceMornitorResults;
	}
	
	
	public void setFwkServiceMornitorResults(List fwkServiceMornitorResult)
	{
		this.fwkServiceMornitorResults = fwkServiceMornitorResult;
	}
	
	public void setActivationTime(Date startDate)
	{
		this.activationTime = startDate;
	}


	public void setIocState(String iocState)
	{
		this.iocState = iocState;
	}

	
	public void setServletMonitoringResults(List servletMonitoringResult)
	{
		this.servletMonitoringResults = servletMonitoringResult;
	}
	
	
	public void setWasInstance(WasInstance wasInstance)
	{
		this.wasInstance = wasInstance;
	}
	
	public List getDsMonitoringResults()
	{
		return dsMonitoringResults;
	}


	public void setDsMonitoringResults(List dsMonitoringResults)
	{
		this.dsMonitoringResults = dsMonitoringResults;
	}


	public List getFwkServiceMornitorResults()
	{
		return fwkServiceMornitorResults;
	}


	public void setThreadPoolState(String threadPoolState)
	{
		this.threadPoolState = threadPoolState;
	}
		
	
	public String getThreadPoolState()
	{
		return threadPoolState;
	}


	public int getThreadQueueLength()
	{
		return threadQueueLength;
	}


	public void setThreadQueueLength(int threadQueueLength)
	{
		this.threadQueueLength = threadQueueLength;
	}

	public void setThroughput(double throughput)
	{
		this.throughput= throughput;
	}
	
	public void setHoggingThreadCount(int hoggingThreadCount)
	{
		this.hoggingThreadCount = hoggingThreadCount;
	}


	public int getHoggingThreadCount()
	{
		return hoggingThreadCount;
	}

	public void setThreadCount(int threadCount)
	{
		this.threadCount = threadCount;
	}


	public Date getTimeStamp()
	{
		return timeStamp;
	}


	public void setTimeStamp(Date timeStamp)
	{
		this.timeStamp = timeStamp;
	}
	
	/**
	 * Prints the scalar fields first, then each EJB, servlet and data-source result, each preceded
	 * by a blank line, then the framework service results without blank lines between them; nested
	 * entries are printed through their own toString.
	 */
	public String toString()
	{
		StringWriter stringWriter = new StringWriter(1024);
		PrintWriter writer = new PrintWriter(stringWriter);
		
		writer.println("");
		writer.println("====================================================================================");
		writer.println("[WasInstanceMonitoringResult]======================================================");
		writer.println("  timeStamp : " + timeStamp);
		// Both this line and the address line dereference wasInstance, so it must be non-null
		// here.
		writer.println("  InstanceId : " + getWasInstance().getWasInstanceId());
		writer.println("  Address : " + getWasInstance().getServerIpAddress() + ":" + getWasInstance().getServerPortNo());
		writer.println("  ServerState : " + getState());
		writer.println("  HealthState : " + getHealthState());
		writer.println("  HeapCurrent : " + getHeapSizeCurrent());
		writer.println("  HeapMax : " + getHeapSizeMax());
		writer.println("  Threads : " + getThreadCount());
		writer.println("  Ioc State : " + getIocState());
		writer.println("  ActivationTime: " + getActivationTime());
		writer.println("  ThreadQueueLength : " + getThreadQueueLength());
		writer.println("  HoggingThreadCount: " + getHoggingThreadCount());
		writer.println("  Throughput : " + getThroughput());
		
		for (Iterator it = ejbMonitoringResults.iterator(); it.hasNext();)
		{
			writer.println("");
			writer.println(it.next());
		}
		
		for (Iterator it = servletMonitoringResults.iterator(); it.hasNext();)
		{
			writer.println("");
			writer.println(it.next());
		}

		for (Iterator it = dsMonitoringResults.iterator(); it.hasNext();)
		{
			writer.println("");
			writer.println(it.next());
		}
		
		for (Iterator it = fwkServiceMornitorResults.iterator(); it.hasNext();)
		{
			writer.println(it.next());
		}
	
		writer.println("[WasInstanceMonitoringResult]========================================================");
		writer.println("=====================================================================================");
		writer.println("");
		
		return stringWriter.toString();
	}
}
