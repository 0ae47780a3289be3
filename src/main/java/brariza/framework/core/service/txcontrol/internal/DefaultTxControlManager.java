/*
 * Decides whether a transaction is currently blocked, using blocking periods loaded from the
 * database through ISqlManager and held in a named cache keyed by transaction ID. init must run
 * after the SQL and cache managers are injected. It makes sure the cache exists and, when preload
 * is on, fills it with every record. checkTxControl compares the current time with the cached
 * period for the transaction and then checks a per-component parameter. getTxControlData and the
 * refresh methods load missing or stale records into the same cache.
 */
package brariza.framework.core.service.txcontrol.internal;

import java.util.Iterator;
import java.util.List;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.ResultMessage;
import brariza.framework.core.log.AuditManager;
import brariza.framework.core.service.txcontrol.AbstractTxControlManager;
import brariza.framework.core.service.txcontrol.TxControlData;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.DateUtils;
import brariza.framework.integration.db.ISqlManager;

public class DefaultTxControlManager extends AbstractTxControlManager {

       /** ISqlManager */
       private ISqlManager sqlMGR = null;

       /** ICacheManager */
       private ICacheManager cacheMGR = null;

       /** CacheName : txcontrol */
       private String cacheName = "txcontrol";

       /** TxControl Preload */
       private boolean preload = true;

       /** Cache */
       private ICache cache = null;

       /** SQL_ID - 모든 TxControlData load */
       private final String SQL_ID_LOAD_TX_CONTROL_DATA_ALL = "core.txcontrol.loadTxControlDataAll";

       /** SQL_ID - load TxControlData */
       private final String SQL_ID_LOAD_TX_CONTROL_DATA = "core.txcontrol.loadTxControlData";

       @Override
       public void init() {

              // Both managers are required. If either is missing, it is logged to the system log
              // and a NullPointerException is thrown, so init stops before touching the cache.
              if (this.sqlMGR == null) {

                     NullPointerException nullEx = new NullPointerException(
                                   "ISqlManager for load TxControl information is null.");

                     AuditManager.getSystemLog().error(this.getServiceId(), this.getClass(),
                                   "ISqlManager for load TxControl information is null.", nullEx);

                     throw nullEx;
              }

              if (this.cacheMGR == null) {
                     NullPointerException nullEx = new NullPointerException(
                                   "ICacheManager for store TxControl information is null.");

                     AuditManager.getSystemLog().error(this.getServiceId(), this.getClass(),
                                   "ICacheManager for store TxControl information is null.", nullEx);

                     throw nullEx;
              }

              // The cache is fetched by name and created if absent, so the preload below and every
              // later lookup have a cache to use.
              this.cache = this.cacheMGR.getCache(this.cacheName);

              if (this.cache == null) {
                     this.cacheMGR.addCache(this.cacheName);

                     this.cache = this.cacheMGR.getCache(this.cacheName);
              }

              if (this.preload) {
                     loadTxControlDataAll();
              }

              // The parent's init runs only after the cache is ready and, if enabled, preloaded.
              super.init();

       }

       @Override
       public void destroy() {
              super.destroy();
       }

       @Override
       public void setSqlManager(ISqlManager sqlMGR) {
              this.sqlMGR = sqlMGR;
       }

       @Override
       public void setCacheManager(ICacheManager cacheMGR) {
              this.cacheMGR = cacheMGR;
       }

       @Override
       public void setCacheName(String cacheName) {
              this.cacheName = cacheName;
       }

       @Override
       public void setPreload(boolean preload) {
              this.preload = preload;
       }

       public TxControlData getTxControlData(IOnlineContext onlineCtx) {

              // A cache hit is returned as is. On a miss, the record is read from the database
              // and, if found, cached by loadTxControlData, so the next call hits the cache.
              String txId = onlineCtx.getTransaction().getTxId();

              if (this.cache.containsKey(txId)) {
                     return (TxControlData) this.cache.get(txId);
              }

              TxControlData txControlData = loadTxControlData(txId);

              if (txControlData != null) {
                     return txControlData;
              }

              // Null means no control record exists for this transaction, either in the cache or
              // in the database.
              return null;
       }

       public IResultMessage checkTxControl(IOnlineContext onlineCtx) {
              IResultMessage errMessage = null;
              String txId = onlineCtx.getTransaction().getTxId();

              // Only a cached record is checked here; a record missing from the cache is not
              // fetched. With preload off, such a transaction passes this step until
              // getTxControlData or refresh has loaded its record.
              if (this.cache.containsKey(txId)) {

                     TxControlData txControlData = (TxControlData) this.cache.get(txId);

                     errMessage = checkDateTime(txControlData, onlineCtx);

                     if (errMessage != null) {
                            return errMessage;
                     }
              }

              // Separately from the time window, a parameter value of "1" for the component ID
              // blocks every transaction of that component with the same message. Any other value,
              // including null, lets it pass.
              String paramResult = BaseUtils.getParameter("SKF900204", "tx.control#"
                            + onlineCtx.getRuntimeContext().getComponentId());

              if ("1".equals(paramResult)) {
                     return new ResultMessage(0, "SKFS1051", null, null);
              }
              return null;
       }

       private IResultMessage checkDateTime(TxControlData txControlData, IOnlineContext onlineCtx) {
              String curDTimeStr = DateUtils.getDefaultCurrentDateTime();
              String startDTimeStr = txControlData.getStartDTime(); // 금지시작일자, 금지시작일시
              String endDTimeStr = txControlData.getEndDTime(); // 금지종료일자, 금지종료일시

              // Times are compared as numbers parsed from the date-time strings, so all three must
              // be digit-only and use the same layout. A non-numeric value throws
              // NumberFormatException.
              long currDT = Long.parseLong(curDTimeStr);

              // A missing start or end leaves that side open. Example: with current 150, start 100
              // and no end, endDT is Long.MAX_VALUE, so 100 <= 150 <= MAX and the transaction is
              // blocked; with end 140 it passes.
              long startDT = Long.MIN_VALUE;
              long endDT = Long.MAX_VALUE;

              if (startDTimeStr != null) {
                     startDT = Long.parseLong(startDTimeStr);
              }

              if (endDTimeStr != null) {
                     endDT = Long.parseLong(endDTimeStr);
              }

              // Both bounds are inclusive, so a current time equal to the start or end is still
              // blocked.
              if (currDT >= startDT && currDT <= endDT) {
                     return new ResultMessage(0, "SKFS1051", null, null);
              }

              return null;
       }

       public void refresh() {
              // The whole cache is cleared before reloading, so records deleted from the database
              // disappear too. Between the two steps, checks see an empty cache and block nothing
              // by time.
              this.cache.removeAll();

              loadTxControlDataAll();
       }

       public void refresh(String key) {
              if (this.cache.containsKey(key)) {
                     this.cache.remove(key);
              }

              // If the database no longer has the record, the key stays removed and the
              // transaction is no longer blocked by a time window.
              loadTxControlData(key);
       }

       private void loadTxControlDataAll() {

              // Each element of the list is cast to TxControlData, so the SQL mapping must return
              // that type. A later record with the same transaction ID replaces an earlier one in
              // the cache.
              List list = this.sqlMGR.queryForList(this.SQL_ID_LOAD_TX_CONTROL_DATA_ALL);

              if (this.log.isDebugEnabled()) {
                     this.log.debug("<<TXMANAGER>> The count of TxControlData = " + list.size());
              }

              Iterator txIter = list.iterator();

              while (txIter.hasNext()) {
                     TxControlData txControlData = ((TxControlData) txIter.next());

                     if (this.log.isDebugEnabled()) {
                            this.log.debug("<<TXMANAGER>> add TxControlData in Cache : "
                                          + txControlData);
                     }
                     this.cache.put(txControlData.getTxId(), txControlData);
              }
       }

       private TxControlData loadTxControlData(String txId) {

              TxControlData txControlData = (TxControlData) this.sqlMGR.queryForObject(
                            this.SQL_ID_LOAD_TX_CONTROL_DATA, txId);

              // Only found records are cached. A null result is not stored, so each later miss
              // queries the database again.
              if (txControlData != null) {
                     this.cache.put(txId, txControlData);
              }

              return txControlData;
       }

       @Override
       public String toString() {
              return this.getClass().getName();
       }

}
