package brariza.framework.core.service.internal;

import javax.naming.Context;
import javax.naming.NamingException;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;

/**
 * <p>
 * Logical Service ID에 해당하는 Service를 호출해 주는 Service Invoker.
 * </p>
 * 
 * 
 */
public class RemoteSLSBInvoker extends AbstractEJBInvoker {

	// --------------------------------------------------------------------------------------<<Constructors>>
	
    // 객체 생성 방지.
	protected RemoteSLSBInvoker() { }
	
	// --------------------------------------------------------------------------------------<<Instance Methods>>

	/**
	 * Logical Service ID를 이용하여 EJB Service를 호출한다. 
	 * <ul>
	 * <li>Logical Service ID를 이용하여, JNDI 이름을 조회한다.</li>
	 * <li>JNDI 기반의 EJB Lookup 방식으로 EJB Home Interface를 조회한다.</li>
	 * <li>EJB Home Interface의 create 메소드를 실행하여 Remote Interface 확보.</li>
	 * <li>Logical Service ID에 해당하는 Remote Interface의 Business Method를
	 * Reflection을 이용해서 실행한다.</li>
	 * </ul>
	 * 
	 * @param serviceId - 논리적인 Service ID
	 * @param methodId Invocation for EJB business method.
	 * @param dataSet IDataSet을 받아서 처리할 수 있는 Business Method.
	 * @param onlineCtx Online Context 객체.
	 * @return 서비스 호출 처리 후의 ResultDS가 포함된 DataSet.
	 */
	public IDataSet invoke(String serviceId, String methodId, IDataSet dataSet, IOnlineContext onlineCtx) {

		// Every lookup or creation failure prints the stack trace and returns null, so callers
		// must treat null as a failed call.
		Context context = null;
        try {
			context = this.getLocalInitialContext();
		} catch (NamingException ne) {
			ne.printStackTrace();
			return null;
		}
		
		Object obj = null;
		
		try { 
            // serviceId is used unchanged as the JNDI name; getJNDIName ignores methodId.
            obj = context.lookup(this.getJNDIName(serviceId, methodId)); 
        } catch (NamingException ne) { 
            ne.printStackTrace();
            return null;
        } 
        
        if (obj == null) {
        	return null;
        }
        
        Object remoteInf = null;

        try { 
            // The home's create() is called by reflection because the concrete home type is not
            // known here.
            remoteInf = this.invokeNoParamMethod(obj, "create");
        } catch (Exception ne) { 
            ne.printStackTrace();
            return null;
        } 

        if (remoteInf == null) {
        	return null;
        }
        
        IDataSet retDS = null;

        try { 
            
        	// Exceptions from the business method are swallowed as well, and retDS then stays
        	// null.
        	retDS = this.invokeBizMethod(remoteInf, methodId, dataSet, onlineCtx);
        	
        } catch (Exception ne) { 
            ne.printStackTrace();
        }
        		
		return retDS;
	}

	/**
	 * Logical Service ID를 이용하여, JNDI 이름을 조회한다.
	 * 
	 * @param serviceId - Logical Service ID
	 * @param methodId Invocation for EJB business method.
	 * @return Logical Service ID로부터 유추된 JNDI 이름.
	 */
	private String getJNDIName(String serviceId, String methodId) {
		// Logical Service ID를 그대로 JNDI 이름으로 사용한다.
		return serviceId;
	}
	
	// --------------------------------------------------------------------------------------<<Accessors>>

	/**
	 * 이 Invoker의 설명을 반환한다.
	 * 
	 * @return 설명 문자열
	 */
	public String getDescription() {
		return "IServiceInvoker : invoke Remote Stateless Session Bean.";
	}
	
	@Override
	public String toString() { 
    	return this.getClass().getName();
    }
}
