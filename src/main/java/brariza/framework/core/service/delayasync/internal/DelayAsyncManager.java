/*
 * Schedules service calls to run after a delay and tracks each call's lifecycle in a database
 * through DelayAsyncDAO. add stores the request under a generated async key, then schedules a
 * callable on a ScheduledThreadPoolExecutor subclass. Before each run, that subclass's hooks read
 * the database cancel flag, and after it they write cancel, success or fail. Two concurrent maps
 * link each future and its key in both directions, because the hooks see only the future and
 * cancel sees only the key. Setters must run before init, and init before add, cancel or destroy;
 * an optional daily Timer deletes old rows.
 */
package brariza.framework.core.service.delayasync.internal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.ResultMessage;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.service.delayasync.IDelayAsyncHandler;
import brariza.framework.core.service.delayasync.IDelayAsyncManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.StringUtils;
import brariza.framework.integration.db.ISqlManager;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DelayAsyncManager implements IDelayAsyncManager {
	private static final String LOGGER_NAME = "__delayasynclog"; 
	/**
	 * Shared by every thread that builds keys; FastDateFormat is thread-safe, and this pattern
	 * gives 17 digits down to milliseconds.
	 */
	private static final FastDateFormat yyyyMMddHHmmssSSSFormat = FastDateFormat.getInstance("yyyyMMddHHmmssSSS");
	
	private int corePoolSize;
	private boolean cleanOldToSchedule;
	private String cleanOldToScheduleTime;
	private int cleanOldToScheduleRetainDays;
	private ISqlManager sqlManager;
	private IDelayAsyncHandler delayAsyncHandler;
	
	private int sequenceLength;
	/**
	 * _sequence counts up to _sequenceMax and then wraps to 0. _sequenceMax is 10^sequenceLength -
	 * 1, for example 99999 for the default length 5, so the padded value fits sequenceLength
	 * digits.
	 */
	private long _sequenceMax = 0;
	private long _sequence = 0;
	
	private Timer _cleanOldScheduler;
	private Log _logger;
	private DelayAsyncDAO _dao;
	private DelayAsyncScheduledThreadPoolExecutor _threadPoolExecutor;
	/**
	 * Maps each future to its key for the executor hooks, which receive only the scheduled task;
	 * _delayFutureMap is the reverse, used by cancel and the listing methods. Entries live from
	 * add until afterExecute removes them.
	 */
	private Map<ScheduledFuture<?>, String> _delayIdMap;
	private Map<String, ScheduledFuture<?>> _delayFutureMap;
	
	/**
	 * construct.
	 */
	public DelayAsyncManager() {
		corePoolSize = 100;
		cleanOldToScheduleRetainDays = 30;
		sequenceLength = 5;
	}
	
	/**
	 * corePoolSize setter.
	 * @param corePoolSize	Pool Size
	 */
	public void setCorePoolSize(int corePoolSize) {
		this.corePoolSize = corePoolSize;
	}
	
	/**
	 * sequenceLength setter.
	 * @param sequenceLength	Sequence Length
	 */
	public void setSequenceLength(int sequenceLength) {
		this.sequenceLength = sequenceLength;
		// Also recomputed in init, so the wrap limit is right whichever of the two runs last.
		_sequenceMax = (long)Math.pow(10, sequenceLength) - 1;
	}
	
	/**
	 * sqlManager setter.
	 * @param sqlManager	ISqlManager 인스턴스
	 */
	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}
	
	/**
	 * delayAsyncHandler setter.
	 * @param delayAsyncHandler	IDelayAsyncHandler 인스턴스
	 */
	public void setDelayAsyncServiceHandler(IDelayAsyncHandler delayAsyncHandler) {
		this.delayAsyncHandler = delayAsyncHandler;
	}
	
	/**
	 * cleanOldToSchedule setter.
	 * @param cleanOldToSchedule	스케쥴 여부
	 */
	public void setCleanOldToSchedule(boolean cleanOldToSchedule) {
		this.cleanOldToSchedule = cleanOldToSchedule;
	}
	
	/**
	 * cleanOldToScheduleTime setter.
	 * @param cleanOldToScheduleTime	시간 (HHmm)
	 */
	public void setCleanOldToScheduleTime(String cleanOldToScheduleTime) {
		this.cleanOldToScheduleTime = cleanOldToScheduleTime;
	}
	
	/**
	 * cleanOldToScheduleRetainDays setter.
	 * @param cleanOldToScheduleRetainDays	보관일수
	 */
	public void setCleanOldToScheduleRetainDays(int cleanOldToScheduleRetainDays) {
		this.cleanOldToScheduleRetainDays = cleanOldToScheduleRetainDays;
	}
	
	
	/**
	 * DelayAsync 초기화.
	 */
	public void init() {
		// Both collaborators are required; init fails fast here instead of at the first add or
		// fire.
		if (sqlManager == null) {
			NullPointerException nullEx = new NullPointerException("ISqlManager for DelayAsyncManager is null.");
			throw nullEx;
		}
		
		if (delayAsyncHandler == null) {
			NullPointerException nullEx = new NullPointerException("IDelayAsyncHandler for DelayAsyncManager is null.");
			throw nullEx;
		}
		
		if (_logger == null) {
			_logger = LogFactory.getLog(LOGGER_NAME);
		}
		
		_logger.info("initialize start.");
		
		_sequenceMax = (long)Math.pow(10, sequenceLength) - 1;
		
		_logger.info("CorePoolSize : " + corePoolSize);
		_logger.info("Sequence : " + _sequence + " ~ " + _sequenceMax);
		_logger.info("CleanOldToSchedule : " + cleanOldToSchedule);
		_logger.info("CleanOldToScheduleTime : " + cleanOldToScheduleTime);
		_logger.info("CleanOldToScheduleRetainDays : " + cleanOldToScheduleRetainDays);
		
		// Helper Objects 생성.
		if (_dao == null) {
			_dao = new DelayAsyncDAO();
			_dao.setSqlManager(sqlManager);
		}
		
		// When enabled, cleanOldToScheduleTime must hold at least four digits in HHmm form,
		// otherwise parsing throws and init stops before the executor is created.
		if (cleanOldToSchedule) startupCleanOldScheduler();
		
		_threadPoolExecutor = new DelayAsyncScheduledThreadPoolExecutor(corePoolSize);
		// With this policy, shutdown in destroy drops tasks still waiting instead of running them.
		// Dropped tasks never reach afterExecute, so their rows keep whatever state they had.
		_threadPoolExecutor.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
		
		_delayIdMap = new ConcurrentHashMap<ScheduledFuture<?>, String>();
		_delayFutureMap = new ConcurrentHashMap<String, ScheduledFuture<?>>();
		
		_logger.info("initialize finished.");
	}
	
	/**
	 * DelayAsync 종료.
	 */
	public void destroy() {
		// Must follow init: the logger, the executor and both maps are created there.
		_logger.info("destroy start.");
		_threadPoolExecutor.shutdown();
		if (_cleanOldScheduler != null) _cleanOldScheduler.cancel();
		_delayIdMap.clear();
		_delayFutureMap.clear();
		_logger.info("destroy finished.");
	}
	
	/**
	 * Schedule 리스트 조회
	 * 
	 * @return List
	 */
	public List<String> getRemainServices() {
		List<String> list = new ArrayList<String>();
		// The map exists only after init, so an earlier call gets an empty list; the result is a
		// snapshot of keys still scheduled or running.
		if (_delayFutureMap != null) list.addAll(_delayFutureMap.keySet());
		return list;
	}
	
	/**
	 * 상태 정보 조회
	 * @return List
	 */
	public List<String> getInformation() {
		// Returns the same snapshot as getRemainServices.
		List<String> list = new ArrayList<String>();
		if (_delayFutureMap != null) {
			list.addAll(_delayFutureMap.keySet());
		}
		return list;
 	}
	
	/**
	 * DelayAsync 추가
	 * 
	 * @param delaySeconds	기다려야하는 시간(초)
	 * @param targetTxId	target transaction id
	 * @param dataSet		요청 DataSet
	 * @param sourceOnlineCtx	source OnlineContext
	 */
	public String add(long delaySeconds, String targetTxId, IDataSet dataSet, IOnlineContext sourceOnlineCtx) {
		// The row is inserted before scheduling because the callable loads its request from the
		// database by key at fire time. A false insert stops the call before any task exists.
		DelayAsyncVO entity = makeDelayAsyncVO(delaySeconds, targetTxId, dataSet, sourceOnlineCtx);
		if (!_dao.insert(entity)) {
			throw new RuntimeException("Can not add delay async service for [" + entity.getTargetTxId() + "]");
		}
		
		ScheduledFuture<?> future = null;
		try {
			// Holding this lock over schedule and both puts makes beforeExecute, which reads
			// _delayIdMap under the same lock, wait until the key is registered. This matters even
			// when delaySeconds is 0 and the task starts at once.
			synchronized (_delayIdMap) {
				// schedule 생성.
				future = _threadPoolExecutor.schedule(
					new DelayAsyncExecuteCallable(entity.getAsyncKey()), 
					entity.getDelaySeconds(), TimeUnit.SECONDS);
			
				_delayIdMap.put(future, entity.getAsyncKey());
				_delayFutureMap.put(entity.getAsyncKey(), future);
			}

			if (_logger.isInfoEnabled()) _logger.info("added : " + entity);
			
			return entity.getAsyncKey();
		} catch (Exception e) {
			if (_logger.isErrorEnabled()) {
				_logger.error("add fail : " + entity, e);
			}
			// A task already scheduled when registration failed is cancelled with interruption so
			// it does not fire while unregistered.
			if (future != null) future.cancel(true);
			if (e instanceof RuntimeException) throw (RuntimeException) e;
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 요청된 DelayAsync 취소.
	 * @return 취소요청 성공여부
	 */
	public boolean cancel(String asyncKey) {
		if (asyncKey == null) return false;
		// The database flag is set first and alone decides the return value; the in-memory cancel
		// follows only when it succeeded.
		boolean requiredCancel = _dao.requiredCancel(asyncKey);
		
		if (requiredCancel) {
			if (_logger.isInfoEnabled()) {
				_logger.info("[" + asyncKey + "] required cancel success.");
			}
			ScheduledFuture<?> future = _delayFutureMap.get(asyncKey);
			if (future != null) {
				// false means no interrupt. A task that has not started is skipped when its turn
				// comes. If the handler is already running it keeps running, but the future still
				// reports cancelled, so afterExecute records a cancel rather than the handler's
				// result.
				boolean cancelled = future.cancel(false);
				if (cancelled && _logger.isInfoEnabled()) {
					_logger.info("[" + asyncKey + "] schedule removed.");
				}
			}
		} else {
			if (_logger.isInfoEnabled()) {
				_logger.info("[" + asyncKey + "] required cancel fail.");
			}
		}
		
		return requiredCancel;
	}
	
	
	/**
	 * 처리결과 IDataSet 조회
	 * @param asyncKey	Async Key
	 * @return IDataSet
	 */
	public IDataSet readResponseData(String asyncKey) {
		// Reads back the response that afterExecute stored for this key once the call finished.
		return _dao.selectResponseObject(asyncKey);
	}
	
	// make DelayAsyncVO
	private DelayAsyncVO makeDelayAsyncVO(long delaySeconds, String targetTxId, IDataSet dataSet, IOnlineContext sourceOnlineCtx) {
		// The handler derives the target context from the caller's. The key and target ids come
		// from that target context, the source ids from the caller's, and the request object pairs
		// the DataSet with the target context for the callable to load back.
		IOnlineContext targetOnlineCtx = delayAsyncHandler.createTargetOnlineContext(sourceOnlineCtx, targetTxId);
		
		String asyncKey = getAsyncKey(targetOnlineCtx);
		
		DelayAsyncVO entity = new DelayAsyncVO();
		entity.setAsyncKey(asyncKey);
		entity.setDelaySeconds(delaySeconds);
		entity.setSourceGlobalId(sourceOnlineCtx.getTransaction().getRequestId());
		entity.setTargetGlobalId(targetOnlineCtx.getTransaction().getRequestId());
		entity.setSourceTxId(sourceOnlineCtx.getTransaction().getTxId());
		entity.setTargetTxId(targetOnlineCtx.getTransaction().getTxId());
		entity.setRequestObject(new DelayAsyncContext(dataSet, targetOnlineCtx));
		
		return entity;
	}

	// get sequence string.
	private String getSequenceString() {
		// Pads with leading zeros to sequenceLength, for example 42 becomes 00042 for length 5.
		return StringUtils.lpadByte(String.valueOf(getSequence()), '0', sequenceLength);
	}
	
	// synchronized된 sequence 생성
	// _sequenceMax 초과시 다시 _sequence set to 0
	private synchronized final long getSequence() {
		// Synchronized so concurrent add calls get distinct values. Starting from 0 the first
		// value is 1, and with length 5 the value after 99999 is 0.
		_sequence++;
		
		if (_sequence > _sequenceMax) _sequence = 0;
		
		return _sequence;
	}
	
	// get deferred async key
	protected String getAsyncKey(IOnlineContext onlineCtx) {
		// Key layout is a 17-digit timestamp, the padded sequence, then _fwkId_txId_requestId.
		// Keys built in the same millisecond differ by sequence unless more than 10^sequenceLength
		// are made within it.
		StringBuilder buff = new StringBuilder(80);
		buff.append(yyyyMMddHHmmssSSSFormat.format(System.currentTimeMillis()));
		buff.append(getSequenceString());
		buff.append("_");
		buff.append(BaseUtils.getFwkId());
		buff.append("_");
		buff.append(onlineCtx.getTransaction().getTxId());
		buff.append("_");
		buff.append(onlineCtx.getTransaction().getRequestId());
		return buff.toString();
	}
	
	// Clean Scheduler 가동
	private void startupCleanOldScheduler() {
		// clean old data scheduler creation.
		TimerTask cleanQueueSchedulerTask = new TimerTask() {
			public void run() {
				// Catches everything because an exception escaping a TimerTask ends the Timer
				// thread and with it every later cleanup.
				try {
					cleanOldData();
				} catch (Exception e) {
					_logger.error("Old clean failed.", e);
				}
			}
		};
		// The first run is today at HH:mm:00. If that time has already passed, fixed-rate
		// scheduling runs the task at once, then every 24 hours from the set time.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(cleanOldToScheduleTime.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(cleanOldToScheduleTime.substring(2, 4)));
		calendar.set(Calendar.SECOND, 0);
		_cleanOldScheduler = new Timer();
		_cleanOldScheduler.scheduleAtFixedRate(cleanQueueSchedulerTask, calendar.getTime(), (1000 * 60 * 60 * 24));
		
		_logger.info("Old clean scheduler startup.");
	}
	
	// Old Data 삭제
	private void cleanOldData() {
		_logger.info("Old clean start.");
		
		String RGSTRN_DT = getCleanOldBaseDate();
		
		int count = _dao.deleteOld(RGSTRN_DT);
		
		_logger.info("Old clean finish. count=" + count);
	}
	
	// 삭제 기준일자 (오늘 - 보관일수)
	private String getCleanOldBaseDate() {
		Calendar calendar = Calendar.getInstance();
		// With 30 retain days the result is the date 30 days before today in yyyyMMdd form, which
		// deleteOld receives as its cutoff.
		calendar.add(Calendar.DAY_OF_MONTH, cleanOldToScheduleRetainDays * -1);
		
		return FastDateFormat.getInstance("yyyyMMdd").format(calendar);
	}
	
	// Runnable 방식 실행 (실패시 예외 전파)
	class DelayAsyncRunnable implements Runnable {
		private String asyncKey;
		private IDataSet responseData;
		
		public DelayAsyncRunnable(String asyncKey) {
			this.asyncKey = asyncKey;
		}
		
		public IDataSet getResponseData() {
			return responseData;
		}
		
		public void run() {
			try {
				if (_logger.isDebugEnabled()) _logger.debug("[" + asyncKey + "] fire.");
				DelayAsyncContext requestObject = _dao.selectRequestObject(asyncKey);
				IOnlineContext onlineCtx = requestObject.getOnlineContext();
				IDataSet dataSet = requestObject.getDataSet();
				responseData = delayAsyncHandler.invoke(onlineCtx.getTransaction().getTxId(), dataSet, onlineCtx);
				if (_logger.isDebugEnabled()) _logger.debug("[" + asyncKey + "] fire success.");
			} catch (Exception e) {
				if (_logger.isErrorEnabled()) _logger.error("[" + asyncKey + "] fire error.", e);
				responseData = makeDataSetForFail(e);
				if (e instanceof RuntimeException) throw (RuntimeException) e;
				throw new RuntimeException(e);
			}
		}
		
		/**
		 * Status 0 with the exception marks a failure. Framework exceptions keep their message id
		 * and parameters, and any other exception is wrapped under a fixed id with its message and
		 * this class name.
		 */
		private IDataSet makeDataSetForFail(Exception ex) {
			IDataSet responseData = new DataSet();
			IResultMessage messageObj = null;
			if (ex instanceof BaseException) {
				BaseException baseEx = (BaseException)ex;
				messageObj = new ResultMessage(0, baseEx.getMessageId(), baseEx.getMessageParams(), baseEx.getThrowable());
			} else if (ex instanceof BaseRuntimeException) {
				BaseRuntimeException baseRTEx = (BaseRuntimeException)ex;
				messageObj = new ResultMessage(0, baseRTEx.getMessageId(), baseRTEx.getMessageParams(), baseRTEx.getThrowable());
			} else {
				messageObj = new ResultMessage(0, "SKFS1015", new String[] { ex.getLocalizedMessage(), getClass().getName() }, ex);
			}
			responseData.setResultMessage(messageObj);
			
			return responseData;
		}
	}
	
	/**
	 * Task that add schedules. It holds only the key and loads the DataSet and target context from
	 * the database at fire time. It catches every Exception, so failures reach afterExecute as a
	 * DataSet whose result message has status 0.
	 */
	class DelayAsyncExecuteCallable implements Callable<IDataSet> {
		private String asyncKey;
		private IDataSet responseData;
		
		public DelayAsyncExecuteCallable(String asyncKey) {
			this.asyncKey = asyncKey;
		}
		
		public IDataSet getResponseData() {
			return responseData;
		}
		
		public IDataSet call() throws Exception {
			try {
				if (_logger.isDebugEnabled()) _logger.debug("[" + asyncKey + "] fire.");
				DelayAsyncContext requestObject = _dao.selectRequestObject(asyncKey);
				IOnlineContext onlineCtx = requestObject.getOnlineContext();
				IDataSet dataSet = requestObject.getDataSet();
				responseData = delayAsyncHandler.invoke(onlineCtx.getTransaction().getTxId(), dataSet, onlineCtx);
				if (_logger.isDebugEnabled()) _logger.debug("[" + asyncKey + "] fire success.");
			} catch (Exception e) {
				if (_logger.isErrorEnabled()) _logger.error("[" + asyncKey + "] fire error.", e);
				responseData = makeDataSetForFail(e);
			}
			return responseData;
		}
		
		/**
		 * afterExecute treats a result message with status 0 as failed and takes its throwable as
		 * the error.
		 */
		private IDataSet makeDataSetForFail(Exception ex) {
			IDataSet responseData = new DataSet();
			IResultMessage messageObj = null;
			if (ex instanceof BaseException) {
				BaseException baseEx = (BaseException)ex;
				messageObj = new ResultMessage(0, baseEx.getMessageId(), baseEx.getMessageParams(), baseEx.getThrowable());
			} else if (ex instanceof BaseRuntimeException) {
				BaseRuntimeException baseRTEx = (BaseRuntimeException)ex;
				messageObj = new ResultMessage(0, baseRTEx.getMessageId(), baseRTEx.getMessageParams(), baseRTEx.getThrowable());
			} else {
				messageObj = new ResultMessage(0, "SKFS1015", new String[] { ex.getLocalizedMessage(), getClass().getName() }, ex);
			}
			responseData.setResultMessage(messageObj);
			
			return responseData;
		}
	}
	
	class DelayAsyncScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {
		public DelayAsyncScheduledThreadPoolExecutor(int corePoolSize) {
			super(corePoolSize);
		}
		
		@Override
		protected void beforeExecute(Thread t, Runnable r) {
			// ScheduledThreadPoolExecutor passes its own scheduled-future wrapper to the hooks,
			// which is why this cast holds and why the future serves as the map key.
			ScheduledFuture<?> future = (ScheduledFuture<?>) r;
			String asyncKey;
			synchronized (_delayIdMap) {
				asyncKey = _delayIdMap.get(future);
			}
			// Checked again here because the flag can be set in the database without the in-memory
			// future being cancelled. cancel(false) before the run makes the wrapper skip the
			// callable, and afterExecute then records the cancel.
			if (_dao.isRequiredCancel(asyncKey)) {
				// DB 의 취소플래그 확인.
				if (future.isCancelled()) {
					if (_logger.isInfoEnabled()) {
						_logger.info("[" + asyncKey + "] is required cancel. already fire cancelled.");
					}
				} else {
					if (future.cancel(false)) {
						if (_logger.isInfoEnabled()) {
							_logger.info("[" + asyncKey + "] is required cancel. so, fire cancelled.");
						}
					} else {
						if (_logger.isWarnEnabled()) {
							_logger.warn("[" + asyncKey + "] is required cancel. but, fire cancel fail.");
						}
					}
				}
			} else {
				// Otherwise the row is marked processing before the handler runs.
				_dao.processing(asyncKey);
				if (_logger.isInfoEnabled()) _logger.info("[" + asyncKey + "] is processing.");
			}
		}
		
		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			ScheduledFuture<?> future = (ScheduledFuture<?>) r;
			String asyncKey = _delayIdMap.get(future);
			
			// Futures cancelled by cancel or by beforeExecute arrive here when their turn comes;
			// the maps are cleared and the row is marked cancelled.
			if (future.isCancelled()) {
				_delayFutureMap.remove(asyncKey);
				_delayIdMap.remove(future);
				
				// fire 처리 전 취소됨.
				_dao.cancel(asyncKey);
				if (_logger.isInfoEnabled()) _logger.info("[" + asyncKey + "] is cancel.");
			} else {
				if (future.isDone()) {
					IDataSet responseData = null;
					Throwable ex = null;
					try {
						// get does not block because the future is done; an ExecutionException is
						// unwrapped to its cause.
						responseData = (IDataSet) future.get();
					} catch (Exception e) {
						if (e instanceof ExecutionException) ex = ((ExecutionException) e).getCause();
						else ex = e;
					}
					
					if (ex == null) {
						// With no thrown error, a result message with status 0 counts as a
						// failure, for example the DataSet from makeDataSetForFail. A null
						// throwable on that message leaves ex null, and the call is stored as
						// success.
						if (responseData != null && responseData.getResultMessage() != null) {
							if (responseData.getResultMessage().getStatus() == 0) {
								ex = responseData.getResultMessage().getThrowable();
							}
						}
					}

					if (ex == null) {
						_dao.success(asyncKey, responseData);
						if (_logger.isInfoEnabled()) {
							_logger.info("[" + asyncKey + "] is success.");
						}
					} else {
						_dao.fail(asyncKey, responseData, ex);
						if (_logger.isErrorEnabled()) {
							_logger.error("[" + asyncKey + "] is fail.", ex);
						}
					}
					
					// Entries are removed only after the database update, so the key stays listed
					// by getRemainServices until its outcome is stored.
					_delayFutureMap.remove(asyncKey);
					_delayIdMap.remove(future);
				}
			}
		}
	}
}
