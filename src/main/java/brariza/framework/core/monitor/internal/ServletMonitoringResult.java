package brariza.framework.core.monitor.internal;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import brariza.framework.core.monitor.IServletMonitoringResult;

/**
 * Holds one servlet's figures. Nothing is computed here; every value comes through its setter.
 * timeStamp is the construction time unless it is set.
 */
public class ServletMonitoringResult implements IServletMonitoringResult{
	private java.util.Date timeStamp = new Date();
		
	public ServletMonitoringResult() {
	}

	/**
	 * @see brariza.framework.core.monitor.IServletMonitoringResult#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name 반환할 변수 name의 값이 있다면 설정한다.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return contextPath를 반환한다.
	 */
	public String getContextPath() {
		return contextPath;
	}

	/**
	 * @param contextPath 반환할 변수 contextPath의 값이 있다면 설정한다.
	 */
	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	/**
	 * @return executionTimeAverage를 반환한다.
	 */
	public int getExecutionTimeAverage() {
		return executionTimeAverage;
	}

	/**
	 * @param executionTimeAverage 반환할 변수 executionTimeAverage의 값이 있다면 설정한다.
	 */
	public void setExecutionTimeAverage(int executionTimeAverage) {
		this.executionTimeAverage = executionTimeAverage;
	}

	/**
	 * @return executionTimeHigh를 반환한다.
	 */
	public int getExecutionTimeHigh() {
		return executionTimeHigh;
	}

	/**
	 * @param executionTimeHigh 반환할 변수 executionTimeHigh의 값이 있다면 설정한다.
	 */
	public void setExecutionTimeHigh(int executionTimeHigh) {
		this.executionTimeHigh = executionTimeHigh;
	}

	/**
	 * @return executionTimeLow를 반환한다.
	 */
	public int getExecutionTimeLow() {
		return executionTimeLow;
	}

	/**
	 * @param executionTimeLow 반환할 변수 executionTimeLow의 값이 있다면 설정한다.
	 */
	public void setExecutionTimeLow(int executionTimeLow) {
		this.executionTimeLow = executionTimeLow;
	}

	/**
	 * @return invocationTotalCount를 반환한다.
	 */
	public int getInvocationTotalCount() {
		return InvocationTotalCount;
	}

	/**
	 * @param invocationTotalCount 반환할 변수 invocationTotalCount의 값이 있다면 설정한다.
	 */
	public void setInvocationTotalCount(int invocationTotalCount) {
		InvocationTotalCount = invocationTotalCount;
	}

	/**
	 * @return servletPath를 반환한다.
	 */
	public String getServletPath() {
		return ServletPath;
	}

	/**
	 * @param servletPath 반환할 변수 servletPath의 값이 있다면 설정한다.
	 */
	public void setServletPath(String servletPath) {
		ServletPath = servletPath;
	}

	/**
	 * 모든 값을 String으로 만들어서 로깅할때 한번에 출력할 수 있도록 한다.
	 */
	public String toString()
	{
		// 512 is only the starting capacity. A PrintWriter over a StringWriter adds no buffering,
		// so the text is complete without a flush.
		StringWriter stringWriter = new StringWriter(512);
		PrintWriter writer = new PrintWriter(stringWriter);
		writer.println("  #### Servlet Monitoring Result ####################");
		writer.println("  timeStamp : " + timeStamp);
		// Unset string fields print as "null" and unset numbers as 0.
		writer.println("  getName : " + getName());
		writer.println("  getContextPath : " + getContextPath());
		writer.println("  getExecutionTimeAverage : " + getExecutionTimeAverage());
		writer.println("  getExecutionTimeHigh : " + getExecutionTimeHigh());
		writer.println("  getExecutionTimeLow : " + getExecutionTimeLow());
		writer.println("  getInvocationTotalCount : " + getInvocationTotalCount());
		writer.println("  getServletPath : " + getServletPath());
		return stringWriter.toString();
	}


	/**
	 * @return timeStamp를 반환한다.
	 */
	public Date getTimeStamp() {
		return timeStamp;
	}

	/**
	 * @param timeStamp 반환할 변수 timeStamp의 값이 있다면 설정한다.
	 */
	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Strings start as null and counts as 0 until they are set.
	 */
	private java.lang.String ServletPath = null;
	
	private java.lang.String name = null;

	private java.lang.String contextPath = null;

	private int executionTimeAverage = 0;

	private int executionTimeHigh = 0;

	private int executionTimeLow = 0;

	private int InvocationTotalCount = 0;

}
