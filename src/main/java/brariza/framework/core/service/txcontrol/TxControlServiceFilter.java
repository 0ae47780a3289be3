/*
 * Service filter that checks a transaction against the transaction control manager before handing
 * it on to the rest of the filter chain. Three flags choose which kinds of transaction are
 * checked: deferred, main, or linked. When a check applies and the manager reports a blocking
 * message, the filter throws instead of calling the chain. The manager must be set before init.
 */
package brariza.framework.core.service.txcontrol;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.service.filter.AbsServiceFilter;
import brariza.framework.core.service.filter.IServiceFilterChain;

public class TxControlServiceFilter extends AbsServiceFilter {

    /**
     * Required; init rejects a null manager so a missing setting fails at startup rather than on
     * the first request.
     */
    private ITxControlManager txControlManager;
    /**
     * All three flags default to false, so no transaction is checked until one is enabled.
     */
    private boolean mainTransactionEnabled;
    private boolean linkTransactionEnabled;
    private boolean deferredTransactionEnabled;

    public TxControlServiceFilter() {
    }

    public ITxControlManager getTxControlManager() {
        return txControlManager;
    }

    public void setTxControlManager(ITxControlManager txControlManager) {
        this.txControlManager = txControlManager;
    }

    public boolean isMainTransactionEnabled() {
        return mainTransactionEnabled;
    }

    public void setMainTransactionEnabled(boolean mainTransactionEnabled) {
        this.mainTransactionEnabled = mainTransactionEnabled;
    }

    public boolean isLinkTransactionEnabled() {
        return linkTransactionEnabled;
    }

    public void setLinkTransactionEnabled(boolean linkTransactionEnabled) {
        this.linkTransactionEnabled = linkTransactionEnabled;
    }

    public boolean isDeferredTransactionEnabled() {
        return deferredTransactionEnabled;
    }

    public void setDeferredTransactionEnabled(boolean deferredTransactionEnabled) {
        this.deferredTransactionEnabled = deferredTransactionEnabled;
    }

    public void init() {
        super.init();

        if (txControlManager == null) {
            throw new NullPointerException("ITxControlManager is null.");
        }
    }

    public IValueObject doFilter(IValueObject requestData, IOnlineContext onlineCtx, IServiceFilterChain chain) throws BaseException {
        boolean isAvailable = checkAvailable(onlineCtx);

        if (isAvailable) {
            IResultMessage resultMessage = txControlManager.checkTxControl(onlineCtx);

            // A null result means no rule matched; only status 0 blocks the request.
            if (resultMessage != null && resultMessage.getStatus() == 0) {
                //거래중지 대상 거래
                throw new SystemRuntimeException(resultMessage.getMessageId(), resultMessage.getMessageParams(), null);
            }
        }

        // Reached when the check is off or passes, so the chain sees the original request
        // unchanged.
        return chain.doFilter(requestData, onlineCtx);
    }

    private boolean checkAvailable(IOnlineContext onlineCtx) {
        // Deferred is tested first, so a deferred transaction follows the deferred flag even if it
        // is also a main transaction.
        if (onlineCtx.getTransaction().isDefferedProcess()) {
            return isDeferredTransactionEnabled();
        } else if (onlineCtx.getTransaction().isMainTransaction()) {
            return isMainTransactionEnabled();
        } else {
            // Any transaction that is neither deferred nor main is treated as linked.
            return isLinkTransactionEnabled();
        }
    }
}
