/*
 * Calls a method on a remote component over EJB, using one server instance or several. The
 * single-instance invoke looks up the home interface under a fixed JNDI name and creates a remote
 * service. It then passes the component id, method name and arguments through and returns the
 * response. Any failure comes back as a FwkRuntimeException. The multi-instance invoke calls the
 * single one for each instance in order and collects the results.
 */
package brariza.framework.core.remote.internal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.remote.IRemoteBeanInvoker;
import brariza.framework.core.service.remote.ejb.IRemoteService;
import brariza.framework.core.service.remote.ejb.IRemoteServiceHome;
import brariza.framework.core.util.BaseUtils;

/**
 * <b>Standard EJB Remote Service 의 구현</b>
 */
public class EjbRemoteBeanInvoker extends AbsFwkService implements IRemoteBeanInvoker
{
	public Object invoke( String instanceId, String componentId, String methodName,
	                      Serializable[] params )
	{
		String jndiName = "ejb/brariza/online/RemoteService";
        // Only set when trace logging is enabled; it is read only inside trace-guarded blocks.
        String mthNm = null;
		if ( log.isTraceEnabled() ) {
			StringBuffer sb = new StringBuffer( methodName + "(" );
			if ( params != null ) {
				for ( int i = 0; i < params.length; i++ ) {
					// Builds a signature for the trace log from argument types, for example params
					// {"x", null} gives "m(java.lang.String, null)".
					sb.append( params[ i ] != null ? params[ i ].getClass().getName() : "null" );
					
					sb.append( ( i < params.length - 1 ) ? ", " : "" );
				}
			}
			sb.append( ")" );
			
			mthNm = instanceId + ", " + componentId + "::" + sb.toString();
			
			log.trace( "Beginning to invoke remote bean's method == " + mthNm );
		}
		
		try {
			IRemoteServiceHome home = ( IRemoteServiceHome )BaseUtils.getRemoteEjbHome(
				instanceId, jndiName, IRemoteServiceHome.class );
			IRemoteService invoker = home.create();
            
            Object response = invoker.invoke( componentId, methodName, params );
			
			if ( log.isTraceEnabled() ) {
				log.trace( "Finished invoking remote bean's method == " + mthNm );
            }
			
            return response;
		} catch ( Exception e ) {
			
			// Any exception is wrapped, including one from the lookup, create or the remote call,
			// so callers see the system, component and method names.
			throw new FwkRuntimeException( "Failed to invoke the method '" + methodName + "' of the "
			                               + "component '" + componentId + "' in the system "
			                               + "'" + instanceId + "'", e );
		}
	}
    
    public Object[] invoke( String[] instanceIds, String componentId, String methodName,
                      Serializable[] params )
    {
        // Results line up with instanceIds by index; a null array yields an empty result with no
        // calls.
        Object[] returnObjs = new Object[ instanceIds != null ? instanceIds.length : 0 ];
        List failureList = new ArrayList();
        if ( instanceIds != null ) {
            for ( int i = 0; i < instanceIds.length; i++ ) {
                try{
                    returnObjs[ i ] = invoke( instanceIds[ i ], componentId, methodName, params );
                }catch( Exception e ){
                    if ( log.isWarnEnabled() ) {
                        // Failed ids are recorded only when warn logging is enabled, so the
                        // summary warning appears only then.
                        failureList.add( instanceIds[ i ] );
                    }
                }
                
            }
            if ( failureList.size() > 0 ) {
                StringBuffer buf = new StringBuffer( "Invoking remote component failed : " );
                buf.append( "system(s) = " ).append( failureList.toString() )
                   .append( " , component id = '" ).append( componentId )
                   .append( "' , methodName = '" ).append( methodName )
                   .append( "'" );

                log.warn( buf.toString() );
           }
        }
        return returnObjs;
    }
}
