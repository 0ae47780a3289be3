/*
 * Times a business call made through run and, when the context's _logAllowed set contains biz,
 * sends both timestamps, the unit, method name, request, result and any error to the business
 * audit log. Subclasses supply run.
 */
package brariza.framework.core.biz;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.log.AuditManager;

public abstract class LoggingBizUnitInterceptor implements IBizUnitInterceptor{
	protected String methodName = null;
	protected IBizUnit bizUnit = null;
	public LoggingBizUnitInterceptor(IBizUnit bizUnit,String methodName){
		this.bizUnit = bizUnit;
		this.methodName = methodName;
	}
	@SuppressWarnings("unchecked")
	public IValueObject doFilter(IValueObject vo,IOnlineContext onlineContext) throws Throwable{
	    boolean shouldLog = false;
	    long starttime = -1;	
	    // onlineContext must not be null. A missing set, or one without biz, turns logging off.
	    Set s = (Set)onlineContext.getAttribute("_logAllowed");
	    shouldLog = (s!=null && s.contains("biz"));
	    starttime = System.currentTimeMillis();
			IValueObject returnValue = null;
			Throwable t = null;
			try{
				returnValue = this.run(vo,onlineContext);
			}catch(Throwable throwable){
				t = throwable;
				throw t;
			}finally{
			    if(shouldLog)
				{
					long endtime = System.currentTimeMillis();
			        // Timestamps are formatted as 17 digits (year through milliseconds) with no
			        // separators.
			        Format f = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			        AuditManager.getBizLayeredLog().log(f.format(new Date(starttime)),f.format(new Date(endtime)),bizUnit,methodName,
					   vo,returnValue,onlineContext,t);
				}				
			}
			return returnValue;
	}
}
