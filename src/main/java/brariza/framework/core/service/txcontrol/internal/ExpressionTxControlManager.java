package brariza.framework.core.service.txcontrol.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.ResultMessage;
import brariza.framework.core.service.txcontrol.AbstractTxControlManager;
import brariza.framework.core.service.txcontrol.ExpressionTxControlData;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.DateUtils;
import brariza.framework.core.util.NexadminConditionExpression;
import brariza.framework.integration.db.ISqlManager;

/**
 * 
 * 코어의 표현식 기능을 이용해서 제어 기능을 구현한 ITxControlManager의 구현클래스.
 * 
 */
public class ExpressionTxControlManager extends AbstractTxControlManager implements Observer {

    private ISqlManager sqlManager = null;
    private ICacheManager cacheManager = null;
    /**
     * Set this before init. The observer is registered under the name in effect when init runs,
     * and update() compares against the current name.
     */
    private String cacheName = "txcontrol";
    /**
     * When true, the whole table is loaded at init and again on refresh(). When false, the cache
     * starts empty, refresh() only clears it, and entries arrive only through refresh(key).
     */
    private boolean preload = true;
    //전체 거래 대상 설정 정보를 조회하기 위한  SQLID
    private final String SQL_ID_LOAD_TX_CONTROL_DATA_ALL = "core.expressiontxcontrol.loadTxControlDataAll";
    //ID를 이용하여 거래 대상 설정 정보를 조회하기 위한  SQLID
    private final String SQL_ID_LOAD_TX_CONTROL_DATA = "core.expressiontxcontrol.loadTxControlData";

    public void init() {
        if (sqlManager == null) {
            NullPointerException nullEx = new NullPointerException("ISqlManager for load TxControl information is null.");
            throw nullEx;
        }

        if (cacheManager == null) {
            NullPointerException nullEx = new NullPointerException("ICacheManager for store TxControl information is null.");
            throw nullEx;
        }

        // The cache is new at startup, so there is nothing to clear first.
        if (preload) {
            //DB에서 전체 거래 대상 설정정보를 조회한다.
            loadTxControlDataAll(false);
        }

        //설정 정보 캐싱용 ICache를 사용하는 ICacheManager에 Cache Refresh처리를 위한 Observer등록
        cacheManager.addObserver(cacheName, this);

        super.init();
    }

    public void destroy() {
        super.destroy();
    }

    /***
     * ISQL Manager를 설정한다.
     * @param sqlManager ISQLManager 인스턴스
     */
    public void setSqlManager(ISqlManager sqlManager) {
        this.sqlManager = sqlManager;
    }

    /**
     * ICacheManager를 설정한다.
     * @param cacheManager ICacheManager 
     */
    public void setCacheManager(ICacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    /**
     * 캐쉬명을 설정한다.
     * @param cacheName 캐쉬명
     */
    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    /**
     * Pre-Loading 여부를 설정한다.
     * @param preload Pre-Loading 여부
     */
    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    /**
     * Adds the cache when it is missing and reads it again, so callers get the newly added cache.
     */
    protected ICache getCache() {
        ICache cache = cacheManager.getCache(cacheName);

        if (cache == null) {
            cacheManager.addCache(cacheName);
            cache = cacheManager.getCache(cacheName);
        }

        return cache;
    }

    /**
     * 이 구현에서는 거래 중지 거래를 개별 조회하지 않으므로 항상 null을 반환한다.
     * 
     * @param onlineCtx IOnlineContext
     * @return null
     */
    public ExpressionTxControlData getTxControlData(IOnlineContext onlineCtx) {
        return null;
    }

    /**
     * 거래 번호가 거래 중지 대상 거래일 경우 거래 중지 거래 설정 정보를 반환한다.
     * 
     * @param onlineCtx IOnlineContext
     * @return IResultMessage
     */
    public IResultMessage checkTxControl(IOnlineContext onlineCtx) {
        // The first matching rule in key order wins. Its message ID is returned with status 0 and
        // no parameters, and null means no rule matched.
        ICache cache = getCache();
        List keys = cache.keys();

        if (keys != null) {
            int len = keys.size();
            String key = null;
            ExpressionTxControlData data = null;
            //기준시간은 반복문 밖에서 한 번만 구한다.
            String currentDateTime = DateUtils.getDefaultCurrentDateTime();
            long currentDateTimeLong = Long.parseLong(currentDateTime);
            // Keeps everything after the eighth character as a number. For example, "093000"
            // becomes 93000, so type 2 start and end values must use the same layout without
            // leading zeros, such as 90000.
            long currentTimeLong = Long.parseLong(currentDateTime.substring(8));
            Map attributes = onlineCtx.getAttributesAll();

            for (int i = 0; i < len; i++) {
                key = (String) keys.get(i);
                data = (ExpressionTxControlData) cache.get(key);

                if (data == null) {
                    continue;
                }

                //제어 시간 대상이면서 제어 메타 대상이면 제어 대상 메세지를 반환한다.
                if (isControlTime(data, currentDateTimeLong, currentTimeLong) && isControlMeta(data, attributes)) {
                    return new ResultMessage(0, data.getMessageId(), new String[0], null);
                }
            }
        }

        //제어대상이 아닌경우 모든 조건에 맞지 않기 때문에 null 반환한다.
        return null;
    }

    /**
     * 현재 일시가 제어해야할 시간안에 있는지 확인한다.
     * 
     * @param data   ExpressionTxControlData
     * @param currentDateTimeLong 현재 일시
     * @param currentTime 현재 시간
     * @return 제어 여부
     */
    private boolean isControlTime(ExpressionTxControlData data, long currentDateTimeLong, long currentTime) {
        // Types "1"/"01" compare the full date-time and "2"/"02" compare only the time part.
        // "3"/"03" always applies, and any other type never does.
        String type = data.getControlDateType();

        //전체(상시제어)이면 제어
        if ("03".equals(type) || "3".equals(type)) {
            return true;
        }

        // Type 3 returns before this parse, so its start and end may be empty. A null or
        // non-numeric bound makes parseLong throw, which disables the rule.
        try {
            long startTime = Long.parseLong(data.getControlStartDate());
            long endTime = Long.parseLong(data.getControlEndDate());

            //기간이면서 실제 제어시간 내에 포함되는 데이터인경우 조건 처리(조건에 맞지 않는 경우 포함되지 않으므로 제어필요없음)
            if ("01".equals(type) || "1".equals(type)) {
                // Both bounds are inclusive.
                if ((currentDateTimeLong >= startTime) && (currentDateTimeLong <= endTime)) {
                    return true;
                } else {
                    return false;
                }

                //시간이면서 실제 제어시간 내에 포함되는 데이터인경우 조건 처리(조건에 맞지 않는 경우 포함되지 않으므로 제어필요없음)
            } else if ("02".equals(type) || "2".equals(type)) {
                // Both bounds are inclusive. When start is greater than end, no time of day
                // matches.
                if ((currentTime >= startTime) && (currentTime <= endTime)) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            //숫자 아닌 것일 경우 제어하지 않음.
            return false;
        }
    }

    /**
     * 제어 표현식에 해당하는 거래인지 확인한다.
     * 
     * @param value  ExpressionTxControlData
     * @param attributes  IOnlineContext의 Attributes
     * @return 제어 여부
     */
    private boolean isControlMeta(ExpressionTxControlData value, Map attributes) {
        // The expression is parsed again for every rule on every request.
        NexadminConditionExpression p = new NexadminConditionExpression(value.getControlExpression());
        return p.matches(attributes);
    }

    /**
     * 전체 설정 정보를 갱신한다.
     */
    public void refresh() {
        if (preload) {
            loadTxControlDataAll(true);
        } else {
            ICache cache = getCache();
            cache.removeAll();
        }
    }

    /**
     * 지정한 설정 정보를 갱신한다.
     */
    public void refresh(String key) {
        // The key is removed first. If the row no longer exists or is not enabled for this node,
        // the key stays absent after the reload.
        ICache cache = getCache();

        if (cache.containsKey(key)) {
            cache.remove(key);
        }

        loadTxControlData(key);
    }

    /**
     * DB에서 전체 거래 대상 설정 정보를 조회한다.
     */
    private void loadTxControlDataAll(boolean removeAll) {
        Map<Object, Object> param = new HashMap<Object, Object>(0);
        // An empty parameter map is passed because the all-rows query takes no conditions.
        List<ExpressionTxControlData> list = sqlManager.queryForList(SQL_ID_LOAD_TX_CONTROL_DATA_ALL, param);
        int len = (list == null) ? 0 : list.size();

        if (log.isInfoEnabled()) {
            log.info("<<ExpressionTxControlManager>> The count of TxControlData = " + len);
        }

        ICache cache = getCache();

        // The cache is cleared only after the query returns. If the query throws, the old entries
        // remain.
        if (removeAll) {
            cache.removeAll();
        }

        if (len > 0) {
            for (ExpressionTxControlData data : list) {
                // Only rules enabled for this node are cached, so checkTxControl never rechecks
                // controlYn or the instance list. When two rows share a controlId, the later row
                // replaces the earlier one.
                if (data.isControlEnabled(BaseUtils.getFwkId())) {
                    cache.put(data.getControlId(), data);

                    if (log.isInfoEnabled()) {
                        log.info("<<ExpressionTxControlManager>> add TxControlData in Cache : " + data);
                    }
                }
            }
        }
    }

    /**
     * Key에 해당하는 거래 대상 설정 정보를 조회한다.
     * @param controlId 제어 ID
     * @return 거래 대상 설정 정보
     */
    private ExpressionTxControlData loadTxControlData(String controlId) {
        ICache cache = getCache();
        Map<Object, Object> param = new HashMap<Object, Object>();
        param.put("CONTROL_ID", controlId);
        ExpressionTxControlData data = (ExpressionTxControlData) sqlManager.queryForObject(SQL_ID_LOAD_TX_CONTROL_DATA, param);

        // A row that is missing or not enabled for this node is not cached, but it is still
        // returned to the caller.
        if (data != null && data.isControlEnabled(BaseUtils.getFwkId())) {
            cache.put(data.getControlId(), data);
        }

        return data;
    }

    public String toString() {
        return this.getClass().getName();
    }

    /**
     * ICacheManager의 removeAll(cacheName) 또는 removeAll() 메소드 수행시 호출되는 메소드이다.
     * 
     * @param o Observable
     * @param value String 삭제된 캐시이름
     */
    public void update(Observable o, Object value) {
        String removedCacheName = (String) value;

        // A null value means every cache was removed. In that case, and when the removed cache is
        // this one, the settings are rebuilt.
        if ((removedCacheName == null) || removedCacheName.equals(cacheName)) {
            refresh();
        }
    }
}
