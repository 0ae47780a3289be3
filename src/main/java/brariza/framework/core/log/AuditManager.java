package brariza.framework.core.log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <h3>로그 관리자 클래스</h3>
 * 
 * <p>
 * 시스템에서 로그를 일원화 하여 관리하는 클래스.
 * </p>
 * 
 * <p>
 * 시스템의 로그에 기록하는 기능을 가진 ILog 의 구현체들을 하나의 HashMap 에서 모두 관리한다. <br>
 * AuditManager 의 register 메소드를 이용하여 로그 객체를 등록한다. <br>
 * 각 인터페이스가 등록 이전에 사용될 경우 해당 get 메소드에서 기본 구현체를 생성하고 register 메소드를 호출한다.
 * </p>
 */
public class AuditManager {
    /**
     * The map is created on first use by getLogMap, so code that reads this field directly before
     * then sees null.
     */
    protected static Map logMap = null;

	/**
	 * 로그를 등록하는 메소드
	 * @param obj ILog 인스턴스
	 */    
	public static void register(Object obj) {
		// Entries are keyed by getId(), and the getters below look them up by interface class, so
		// an id must equal that Class object for the entry to be found. A repeated id replaces the
		// earlier entry. An argument that is not an ILog throws ClassCastException.
		getLogMap().put(((ILog) obj).getId(), obj);
	}

	/**
	 * 등록된 로그를 반환하는 메소드
	 * @return 로그 리스트
	 */    
	public static synchronized Map getLogMap() {
		if (logMap == null) {
			logMap = Collections.synchronizedMap(new HashMap());
		}
		return logMap;
	}

	/**
	 * 등록된 ID 참조하여 로그를 반환하는 메소드
	 * @param klass 로그 구분
	 * @return 로그객체
	 */    
	public static Object getLog(Class klass) {
		return getLogMap().get(klass);
	}
	
    /**
     * IErrorLog를 얻기 위한 getLog메소드
     * 등록된 Log가 없을 경우 생성한다. 
	 * @return ErrorLog 객체
	 */
    public static IErrorLog getErrorLog() {
        // A log registered earlier wins, because the default is created only when nothing is
        // mapped. The result is read back from the map, so it is whatever register stored under
        // this class. If the default's id is not IErrorLog.class, a new default is built on every
        // call.
        if(getLog(IErrorLog.class) == null) {
            register(new brariza.framework.core.log.impl.ErrorLog(false));
        }
        return (IErrorLog)getLog(IErrorLog.class);
    }

    /**
     * ISystemLog 를 얻기 위한 getLog메소드
     * 등록된 Log가 없을 경우 생성한다. 
	 * @return SystemLog 객체
	 */
    public static ISystemLog getSystemLog() {
        if(getLog(ISystemLog.class) == null) {
            register(new brariza.framework.core.log.impl.SystemLog(false));
        }
        return (ISystemLog)getLog(ISystemLog.class);
    }

    /**
     * ISqlLog를 얻기 위한 getLog 메소드
     * 등록된 Log가 없을 경우 생성한다. 
	 * @return SqlLog 객체
	 */
	public static ISqlLog getSqlLog(){
		if(getLog(ISqlLog.class)== null){
			register(new brariza.framework.core.log.impl.SqlLog(false));
		}
		return (ISqlLog)getLog(ISqlLog.class);
	}

    /**
     * ITxSqlLog를 얻기 위한 getLog 메소드
     * 등록된 Log가 없을 경우 생성한다.
	 * @return TxSqllLog 객체
	 */
	public static ITxSqlLog getTxSqlLog(){
		if(getLog(ITxSqlLog.class)== null){
			register(new brariza.framework.core.log.impl.TxSqllLog(false));
		}
		return (ITxSqlLog)getLog(ITxSqlLog.class);
	}

    /**
     * IAccessLog를 얻기 위한 getLog 메소드
     * 등록된 Log가 없을 경우 생성한다.
	 * @return AccessLog 객체
	 */
	public static IAccessLog getAccessLog(){
		if(getLog(IAccessLog.class) == null){
			register(new brariza.framework.core.log.impl.AccessLog(false));
		}
		return (IAccessLog)getLog(IAccessLog.class);
	}

    /**
     * ITransactionLog를 얻기 위한 getLog 메소드
     * 등록된 Log가 없을 경우 생성한다.
	 * @return TransactionLog 객체
    */	
	public static ITransactionLog getTransactionLog(){
		if(getLog(ITransactionLog.class) == null){
			register(new brariza.framework.core.log.impl.TransactionLog(false));
		}
		return (ITransactionLog)getLog(ITransactionLog.class);
	}

    /**
     * IFrontLayerLog를 얻기 위한 getLog 메소드
     * 등록된 Log가 없을 경우 생성한다.
	 * @return FrontLayerLog 객체
	 */
	public static IFrontLayerLog getFrontLayeredLog(){
		if(getLog(IFrontLayerLog.class) == null){
			register(new brariza.framework.core.log.impl.FrontLayerLog(false));
		}
		return (IFrontLayerLog)getLog(IFrontLayerLog.class);
	}

    /**
     * IBizLayerLog를 얻기 위한 getLog 메소드
     * 등록된 Log가 없을 경우 생성한다. 
	 * @return BizLayerLog 객체
	 */
	public static IBizLayerLog getBizLayeredLog(){
		if(getLog(IBizLayerLog.class) == null){
			register(new brariza.framework.core.log.impl.BizLayerLog(false));
		}
		return (IBizLayerLog)getLog(IBizLayerLog.class);
	}
	
    /**
     * IChannelTransactionLog를 얻기 위한 getLog 메소드
     * 등록된 Log가 없을 경우 생성한다. 
	 * @return ChannelTransactionLog 객체
	 */	
	public static IChannelTransactionLog getChannelTransactionLog(){
		if(getLog(IChannelTransactionLog.class) == null){
			register(new brariza.framework.core.log.impl.ChannelTransactionLog(false));
		}
		return (IChannelTransactionLog)getLog(IChannelTransactionLog.class);
	}

    /**
     * IPerformanceLog를 얻기 위한 getLog 메소드
     * 등록된 Log가 없을 경우 생성한다.
	 * @return PerformanceLog 객체
	 */	
	public static IPerformanceLog getPerformanceLog(){
		if(getLog(IPerformanceLog.class) == null){
			register(new brariza.framework.core.log.impl.PerformanceLog(false));
		}
		return (IPerformanceLog)getLog(IPerformanceLog.class);
	}	
	
	/**
	 * IApplicationLog를 반환하는 메소드
	 * @return ApplicationLog 객체, 등록되지 않았으면 null
	 */	
	public static IApplicationLog getApplicationLog(){
		// No default is created here; null is returned until an application log is registered.
		return (IApplicationLog)getLogMap().get(IApplicationLog.class);
	}
	
	/**
	 * IAsyncLog를 반환하는 메소드
	 * 등록된 Log가 없을 경우 생성한다.
	 * @return AsyncLog 객체
	 */	
	public static IAsyncLog getAsyncLog(){
		if(getLogMap().get(IAsyncLog.class)==null){
			// Unlike the other defaults, this one is built with the no-argument constructor.
			register(new brariza.framework.core.log.impl.AsyncLog());
		}
		return (IAsyncLog)getLogMap().get(IAsyncLog.class);
	}	
}
