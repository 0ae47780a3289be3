/*
 * Calls a remote EJB service facade whose home interface is found through the default JNDI naming
 * context. The home is looked up once and kept in a field: eagerly in the constructor if that
 * works, otherwise on the first delegate call. Each delegate call creates a fresh facade from that
 * home and passes it the request and context. Any RemoteException is turned into a framework
 * exception, except that a BaseException or BaseRuntimeException found inside it is rethrown as
 * is, so callers see the service's own error.
 */
package brariza.framework.core.service.internal;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.FwkException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.service.IServiceDelegator;
import brariza.framework.core.service.facade.ejb.IEjbFacade;
import brariza.framework.core.service.facade.ejb.IEjbFacadeHome;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.logging.Log;

/**
 * EJB 기반 RemoteService Facade를 호출한다. local context에서 lookup한다.
 * 
 */
public class LocalContextRemoteEJBDelegator implements IServiceDelegator {

       // --------------------------------------------------------------------------------------------<<Instance 
       // variable>>

       /** remote interface용 service facade 구현체의 JNDI 명 */
       private String removeServiceFacadeJndiName = null;

       /**
        * Cached EJB home. It stays null when the constructor lookup fails, and delegate then
        * retries the lookup on each call until one succeeds.
        */
       private IEjbFacadeHome ejbFacadeHome = null;

       protected Log logger = LogManager.getFwkLog();

       // --------------------------------------------------------------------------------------------<<For Message ID>>
       /** 서비스팩토리 Message ID */
       private static final String MSG_ID_FAIL_TO_CREATE_INITIAL_CONTEXT = "SKFS1006";

       private static final String MSG_ID_FAIL_TO_LOOKUP_NAME = "SKFS1007";

       private static final String MSG_ID_FAIL_TO_GET_REMOTE_INTERFACE = "SKFS1008";

       // --------------------------------------------------------------------------------------------<<Constructor>>

       /**
        * 본 클래스의 기본생성자이다.
        */
       public LocalContextRemoteEJBDelegator() {

              // The field is always null at this point in a new instance, so the lookup always
              // runs here. Any failure is swallowed and only logged at debug level, so
              // construction never fails because of it.
              if (this.ejbFacadeHome == null) {
                     try {
                            this.ejbFacadeHome = getEJBFacadeHome();
                     } catch (Exception e) {
                            if (this.logger.isDebugEnabled()) {
                                   this.logger.debug(
                                                " ejbFacadeHome init fail. No problem, retry again later./"
                                                               + e.toString());
                            }
                     }
              }

       }

       // --------------------------------------------------------------------------------------------<<implements
       // IServiceDelegator >>

       /**
        * @see brariza.framework.core.service.IServiceDelegator#delegate(java.lang.String,
        *      brariza.framework.core.data.IValueObject, brariza.framework.core.data.IOnlineContext)
        * 
        * @param txId
        * @param requestData
        * @param onlineCtx
        * @return
        * @throws BaseException
        * @throws BaseRuntimeException
        */
       public IValueObject delegate(String txId, IValueObject requestData,
                     IOnlineContext onlineCtx) throws BaseException, BaseRuntimeException {

              // Lazy retry of the home lookup. Unlike in the constructor, a failure here
              // propagates as the FwkException thrown by getEJBFacadeHome.
              if (this.ejbFacadeHome == null) {
                     this.ejbFacadeHome = getEJBFacadeHome();
              }

              // 서비스 파사드의 원격 인터페이스 생성
              IEjbFacade ejbFacade = null;

              IValueObject responseData = null;

              try {
                     // A new remote facade is created for each call and is not kept. Any failure
                     // to create it, checked or unchecked, is logged and wrapped in a framework
                     // exception that carries the cause's message.
                     ejbFacade = this.ejbFacadeHome.create();
              } catch (Exception e) {
                     this.logger.error("Fail to create remote interface of Service Facade", e);
                     e.printStackTrace();
                     throw new FwkException("SKFS1008",
                                   new String[] { "EJB-styled Service Facade",
                                                 e.getLocalizedMessage() }, e);
              }

              try {

                     // Only RemoteException is handled below, so any unchecked exception thrown by
                     // invoke propagates unchanged.
                     responseData = ejbFacade.invoke(requestData, onlineCtx);

                     return responseData;

              } catch (RemoteException re) {

                     // The cause is unwrapped up to two levels. Example: for a RemoteException
                     // whose cause is an EJBException, whose own cause is a BaseException, that
                     // BaseException is rethrown at the second level.
                     Throwable nestedEx = re.getCause();

                     if (nestedEx != null) {
                            if (nestedEx instanceof BaseException) {

                                   throw (BaseException) nestedEx;

                            } else if (nestedEx instanceof BaseRuntimeException) {

                                   throw (BaseRuntimeException) nestedEx;

                            } else if (nestedEx instanceof RemoteException
                                          || nestedEx instanceof EJBException) {

                                   // Second-level unwrap for container wrappers. A BaseException
                                   // or BaseRuntimeException found here is rethrown, any other
                                   // cause is wrapped with its class name, and a missing cause
                                   // falls back to wrapping the outer RemoteException.
                                   Throwable nestedEx2 = nestedEx.getCause();
                                   if (nestedEx2 != null) {
                                          if (nestedEx2 instanceof BaseException) {

                                                 throw (BaseException) nestedEx2;

                                          } else if (nestedEx2 instanceof BaseRuntimeException) {

                                                 throw (BaseRuntimeException) nestedEx2;

                                          } else {

                                                 throw new FwkException("SKFS1014",
                                                               new String[] { nestedEx2.getClass()
                                                                             .getName() }, nestedEx2);
                                          }

                                   } else {

                                          throw new FwkException("SKFS1013",
                                                        new String[] { re.getClass().getName() }, re);
                                   }

                            } else {

                                   // A first-level cause that is neither a framework exception nor
                                   // a remote or EJB wrapper is wrapped and reported under its own
                                   // class name.
                                   throw new FwkException("SKFS1014",
                                                 new String[] { nestedEx.getClass().getName() },
                                                 nestedEx);
                            }

                     } else {

                            // With no cause at all, the RemoteException itself is wrapped and
                            // reported under its class name.
                            throw new FwkException("SKFS1013",
                                          new String[] { re.getClass().getName() }, re);
                     }
              }

       }

       // --------------------------------------------------------------------------------------------<<Instance
       // Method>>

       /**
        * EJBHome 인터페이스 구현 인스턴스를 로컬 컨텍스트로부터 조회해서 반환한다.
        * 
        * @return EJB 홈 : Service Facade
        * @throws FwkException
        */
       private IEjbFacadeHome getEJBFacadeHome() throws FwkException {

              Context namingCtx = null;

              try {
                     // A default InitialContext is created for each lookup, so its environment
                     // comes from the container or the JNDI properties. Failure here becomes a
                     // framework exception.
                     namingCtx = new InitialContext();
              } catch (NamingException namingEx) {
                     this.logger.error("Fail to create local naming context.", namingEx);
                     namingEx.printStackTrace();

                     throw new FwkException("SKFS1006",
                                   new String[] { namingEx.getLocalizedMessage() }, namingEx);
              }

              /** Home interface 구현체의 JNDI 명으로 지정된 JNDI 명에 대응한다. */
              Object obj = null;

              // The JNDI name is read from configuration only once and then kept in the field, so
              // every later lookup reuses the first value read.
              if (this.removeServiceFacadeJndiName == null) {
                     this.removeServiceFacadeJndiName = BaseUtils
                                   .getConfiguration("online.ejb.facade.remote");
              }

              try {
                     obj = namingCtx.lookup(this.removeServiceFacadeJndiName);
              } catch (NamingException namingEx) {
                     this.logger.error("Fail to lookup jndi name", namingEx);
                     namingEx.printStackTrace();

                     throw new FwkException("SKFS1007", new String[] {
                                   this.removeServiceFacadeJndiName, namingEx.getLocalizedMessage() },
                                   namingEx);
              } finally {
                     // The naming context is closed whether or not the lookup succeeded. A close
                     // failure is only logged, so it cannot replace the lookup result or the
                     // lookup's exception.
                     try {
                            namingCtx.close();
                     } catch (NamingException closeEx) {
                            this.logger.error("Fail to close local naming context.", closeEx);
                     }
              }
              // narrow performs the RMI-IIOP type check and cast of the looked-up object to the
              // home interface, and throws ClassCastException if the object is not one.
              return (IEjbFacadeHome) PortableRemoteObject.narrow(obj, IEjbFacadeHome.class);

       }

       @Override
       public String toString() {
              return getClass().getName();
       }

}
