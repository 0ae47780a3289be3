package brariza.framework.core.biz.layer.ejb3;

import java.rmi.RemoteException;

import javax.ejb.ApplicationException;
import javax.ejb.EJBTransactionRolledbackException;
import javax.ejb.SessionContext;
import javax.transaction.TransactionRolledbackException;

import brariza.framework.core.biz.IBizUnit;
import brariza.framework.core.biz.IBizUnitProvider;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.logging.Log;

/**
 * EJB 업무 컴포넌트의 부모 클래스.
 * 
 */
public abstract class AbstractBizSlsBean implements IBizUnitProvider {
    // 캐시 관련 키 값들...
    /**
     * biz unit 캐시 키값.
     */
    public static final String BIZUNIT_CACHE_KEY = "bizunit-object";

    /**
     * Filter 캐시 키값.
     */
    public static final String FILTER_CACHE_KEY = "filter-object";

    /**
     * 컴포넌트 로거.
     */
    protected final Log log = LogManager.getFwkLog();

    protected abstract SessionContext getSessionContext();

    public abstract String getFqId();

    /**
     * handle checked exception.
     * 
     * @param th
     *            Throwable
     * @param bizLogic
     *            biz unit
     * @param requestData
     *            request DataSet
     * @param onlineCtx
     *            online context object
     */
    protected void handleException(Throwable th, IBizUnit bizLogic, IDataSet requestData,
            IOnlineContext onlineCtx) {
        // 아무 것도 하지 않음
    }

    /**
     * handle unchecked exception.
     * 
     * @param th
     *            Throwable
     * @param bizLogic
     *            biz unit
     * @param requestData
     *            request DataSet
     * @param onlineCtx
     *            online context object
     */
    protected void handleUncheckedException(Throwable th, IBizUnit bizLogic, IDataSet requestData,
            IOnlineContext onlineCtx) {
        // A null throwable is ignored. For any other throwable every branch throws, so the method
        // never returns normally.
        if (th == null) {
            return;
        }

        // A BaseRuntimeException carried inside a RemoteException is unwrapped and rethrown
        // unchanged. Anything else remote becomes SKFS1005 with the text as its argument.
        if (th instanceof RemoteException) {
            // RemoteException으로 감싸진 BaseRuntimeException은 원래 예외를 그대로 던짐
            if (th.getCause() instanceof BaseRuntimeException) {
                throw (BaseRuntimeException) th.getCause();
            }

            throw new SystemRuntimeException("SKFS1005", new String[] { th.toString() }, th);
        } else if (th instanceof RuntimeException) {
            // Exceptions annotated with ApplicationException are rethrown unchanged, so the
            // container sees the original type.
            if (th.getClass().isAnnotationPresent(ApplicationException.class)) {
                // call stack에서 시스템 Exception이 아니고,
                // ApplicationException으로 마크된 Exception을 바로 던짐
                throw (RuntimeException) th;
            }

            if (th instanceof BaseRuntimeException) {
                // BaseRuntimeException을 상속하고 있으면 바로 던짐
                throw (BaseRuntimeException) th;
            }

            // call stack에서 예외가 BaseRuntimeException으로 감싸진 경우에는 해당 예외를 처리하게 함
            if (th.getCause() instanceof BaseRuntimeException) {
                throw (BaseRuntimeException) th.getCause();
            }

            // Only the innermost cause is checked for a transaction rollback.
            Throwable rootCause = BaseUtils.getRootCause(th);

            // Global Transaction Timeout 설정시간을 초과한 경우...
            if (rootCause instanceof EJBTransactionRolledbackException
                    || rootCause instanceof TransactionRolledbackException) {
                String msg = rootCause.getMessage();
                // A timeout is recognised only by the message text. A rollback with any other
                // message, or no message, falls through to SKFS1005.
                if (msg != null && msg.indexOf("due to timeout") > -1) {
                    throw new SystemRuntimeException("SKFS4025", new String[0], rootCause);
                }
            }

            throw new SystemRuntimeException("SKFS1005", new String[0], th);
        } else {
            // Checked exceptions and Errors reaching here are also wrapped as SKFS1005, with th
            // kept as the cause.
            throw new SystemRuntimeException("SKFS1005", new String[0], th);
        }
    }
}
