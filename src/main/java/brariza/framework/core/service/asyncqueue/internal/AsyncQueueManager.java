/*
 * Accepts messages into a database-backed asynchronous queue and starts one background processor
 * for each configured queue to pick them up. init checks the required SQL managers and the
 * configuration, derives this node's system name, optionally runs the truncate delete and starts a
 * daily cleanup timer, then starts the processors. init must run before any put call, because the
 * DAO, the system name and the processors are set only there. Each put builds a row whose queue ID
 * begins with a timestamp and a rolling sequence, inserts it, then notifies the processor for that
 * queue name.
 */
package brariza.framework.core.service.asyncqueue.internal;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.service.asyncqueue.AsyncQueueConfiguration;
import brariza.framework.core.service.asyncqueue.AsyncQueueStatus;
import brariza.framework.core.service.asyncqueue.IAsyncQueueManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.StringUtils;
import brariza.framework.integration.db.ISqlManager;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AsyncQueueManager implements IAsyncQueueManager {

	private static final String LOGGER_NAME = "__asyncqueuelog";

	/**
	 * FastDateFormat can be shared across threads, so one static instance serves concurrent put
	 * calls.
	 */
	private static final FastDateFormat yyyyMMddHHmmssSSSFormat = FastDateFormat.getInstance("yyyyMMddHHmmssSSS");

	/**
	 * Used to read queue responses, and handed to processors for polling.
	 */
	private ISqlManager readSqlManager;

	/**
	 * Used only by putXA, which runs inside the caller's transaction without opening a session.
	 */
	private ISqlManager writeXaSqlManager;

	/**
	 * Used with explicit startSession, commit and endSession calls for immediate commits, and
	 * given to processors as their write manager.
	 */
	private ISqlManager writeNonXaSqlManager;

	private List<AsyncQueueConfiguration> queueConfigurationList;

	private long startupDelay = 10000;

	private long runInterval = 1000;

	/**
	 * Number of digits in the sequence part of the queue ID; it also sets the wrap limit
	 * _sequenceMax.
	 */
	private int sequenceLength = 5;

	/**
	 * When true, init runs the delete statement for this node's system name before the processors
	 * start.
	 */
	private boolean truncateQueueOnLoading = true;

	private boolean cleanOldToSchedule;

	/**
	 * Time of day as HHmm text, e.g. "0330" runs the cleanup at 03:30. It must be set when
	 * cleanOldToSchedule is true, because startupCleanOldScheduler parses it.
	 */
	private String cleanOldToScheduleTime;

	private int cleanOldToScheduleRetainDays = 30;

	/**
	 * Largest sequence value before it wraps to 0: 10^sequenceLength − 1, e.g. 99999 for the
	 * default length of 5.
	 */
	private long _sequenceMax;

	private long _sequence;

	/**
	 * Node identity in the form fwkId-hostAddress-hostName; inserts, truncation and cleanup all
	 * pass it as the system name.
	 */
	private String _systemName;

	private Timer _cleanOldScheduler;

	private Log _logger;

	private AsyncQueueDAO _dao;

	private List<AsyncQueueProcessor> _processorList;


	public void setReadSqlManager(ISqlManager readSqlManager) {
		this.readSqlManager = readSqlManager;
	}

	public void setWriteXaSqlManager(ISqlManager writeXaSqlManager) {
		this.writeXaSqlManager = writeXaSqlManager;
	}

	public void setWriteNonXaSqlManager(ISqlManager writeNonXaSqlManager) {
		this.writeNonXaSqlManager = writeNonXaSqlManager;
	}

	public void setQueueConfigurationList(List<AsyncQueueConfiguration> queueConfigurationList) {
		this.queueConfigurationList = queueConfigurationList;
	}

	public void setStartupDelay(long startupDelay) {
		this.startupDelay = startupDelay;
	}

	public void setRunInterval(long runInterval) {
		this.runInterval = runInterval;
	}

	public void setSequenceLength(int sequenceLength) {
		this.sequenceLength = sequenceLength;
		// Computed here and again in init, so the limit matches whichever length was set last
		// before init.
		this._sequenceMax = (long)Math.pow(10, sequenceLength) - 1;
	}

	public void setTruncateQueueOnLoading(boolean truncateQueueOnLoading) {
		this.truncateQueueOnLoading = truncateQueueOnLoading;
	}

	public void setCleanOldToSchedule(boolean cleanOldToSchedule) {
		this.cleanOldToSchedule = cleanOldToSchedule;
	}

	public void setCleanOldToScheduleTime(String cleanOldToScheduleTime) {
		this.cleanOldToScheduleTime = cleanOldToScheduleTime;
	}

	public void setCleanOldToScheduleRetainDays(int cleanOldToScheduleRetainDays) {
		this.cleanOldToScheduleRetainDays = cleanOldToScheduleRetainDays;
	}

	public void init() {
		if(readSqlManager == null)
			throw new NullPointerException("AsyncQueueManager 'readSqlManager' is null.");
		if(writeXaSqlManager == null)
			throw new NullPointerException("AsyncQueueManager 'writeXaSqlManager' is null.");
		if(writeNonXaSqlManager == null)
			throw new NullPointerException("AsyncQueueManager 'writeNonXaSqlManager' is null.");
		// An empty list is rejected too, with the same exception type.
		if(queueConfigurationList == null || queueConfigurationList.size() < 1)
			throw new NullPointerException("AsyncQueueManager 'queueConfigurationList' is null.");

		// A logger that is already present is kept; otherwise the dedicated queue logger name is
		// used.
		if(_logger == null)
			_logger = LogFactory.getLog(LOGGER_NAME);

		_logger.info("AsyncQueueManager initialize.");

		//변수 초기화
		_systemName = makeSystemName();
		this._sequenceMax = (long)Math.pow(10, sequenceLength) - 1;
		_logger.info("StartupDelay : " + startupDelay);
		_logger.info("RunInterval : " + runInterval);
		_logger.info("SystemName : " + _systemName);
		_logger.info("Sequence : " + _sequence + " ~ " + _sequenceMax);
		_logger.info("TruncateQueueOnLoading : " + truncateQueueOnLoading);
		_logger.info("CleanOldToSchedule : " + cleanOldToSchedule);
		_logger.info("CleanOldToScheduleTime : " + cleanOldToScheduleTime);
		_logger.info("cleanOldToScheduleRetainDays : " + cleanOldToScheduleRetainDays);

		//Dao 초기화
		_dao = new AsyncQueueDAO();

		//초기화 설정
		if(truncateQueueOnLoading)
			truncateQueue();
		if(cleanOldToSchedule)
			startupCleanOldScheduler();

		//Queue처리기 생성
		initProcessors();

		_logger.info("AsyncQueueManager initialize complete.");
	}

	public void destroy() {
		// The timer is cancelled first so that no cleanup starts while the processors shut down.
		// The field is set to null so a second destroy skips it.
		if(_cleanOldScheduler != null){
			_cleanOldScheduler.cancel();
			_cleanOldScheduler = null;
		}
		if(_processorList != null){
			for(AsyncQueueProcessor processor : _processorList){
				// An error from one processor is swallowed so that the remaining processors are
				// still destroyed.
				try{
					processor.destroy();
				}catch(Exception e){
				}
			}
		}
	}

	public String putNonXA(String queueName, Serializable queueMessage, IOnlineContext onlineCtx) {

		//Queue VO 생성
		AsyncQueueVO entity = makeAsyncQueueVO(queueName, queueMessage, onlineCtx);

		//Queue 등록 (NonXASqlManager)
		boolean sessionStarted = false;
		// The flag makes sure endSession runs only for a session that actually opened; if
		// startSession throws, nothing is ended.
		try{
			writeNonXaSqlManager.startSession();
			sessionStarted = true;
			_dao.insert(writeNonXaSqlManager, entity);

			//commit
			writeNonXaSqlManager.commit();

			//등록 성공 메세지
			notifyProcessors(queueName, true);
			if(_logger.isInfoEnabled())
				_logger.info("Added NonXAQueue ["+entity+"]");

			return entity.getQueueId();
		}catch(Exception e){
			if(_logger.isErrorEnabled())
				_logger.error("Can not adding NonXAQueue ["+entity+"]", e);
			// Any failure, including one from commit or from notification, is wrapped in an
			// unchecked exception that carries the queue name.
			throw new RuntimeException("Can not adding NonXAQueue '" + queueName+"'", e);
		}finally{
			if(sessionStarted)
				writeNonXaSqlManager.endSession();
		}
	}

	public String putXA(String queueName, Serializable queueMessage, IOnlineContext onlineCtx) {

		//Queue VO 생성
		AsyncQueueVO entity = makeAsyncQueueVO(queueName, queueMessage, onlineCtx);

		//Queue 등록 (XASqlManager)
		try{
			// No session or commit here: the insert joins whatever transaction the caller has
			// open, so commit or rollback is left to that transaction.
			_dao.insert(writeXaSqlManager, entity);

			//등록 성공 메세지
			notifyProcessors(queueName, false);
			if(_logger.isInfoEnabled())
				_logger.info("Added XAQueue ["+entity+"]");

			return entity.getQueueId();
		}catch(Exception e){
			if(_logger.isErrorEnabled())
				_logger.error("Can not adding XAQueue ["+entity+"]", e);
			throw new RuntimeException("Can not adding XAQueue'" + queueName+"'", e);
		}
	}

	public String put(ISqlManager sqlManager, String queueName, Serializable queueMessage, IOnlineContext onlineCtx) {

		//Queue VO 생성
		AsyncQueueVO entity = makeAsyncQueueVO(queueName, queueMessage, onlineCtx);

		//Queue 등록 (전달받은 SqlManager)
		try{
			// The caller's own manager decides the session and the transaction. As in putXA,
			// processors are notified with immediately set to false.
			_dao.insert(sqlManager, entity);

			//등록 성공 메세지
			notifyProcessors(queueName, false);
			if(_logger.isInfoEnabled())
				_logger.info("Added Queue ["+entity+"], sqlManager=" + sqlManager);

			return entity.getQueueId();
		}catch(Exception e){
			if(_logger.isErrorEnabled())
				_logger.error("Can not adding Queue. ["+entity+"], sqlManager="+sqlManager, e);
			throw new RuntimeException("Can not adding Queue'" + queueName+"'", e);
		}
	}

	public Object getQueueResponse(String queueId) {
		// The first 8 characters of a queue ID are its yyyyMMdd date, because makeQueueId starts
		// with the 17-character timestamp. An ID shorter than 8 characters throws
		// StringIndexOutOfBoundsException.
		String queueDt = queueId.substring(0, 8);
		Object obj = _dao.selectQueueResponse(readSqlManager, queueDt, queueId);
		return obj;
	}

	private void truncateQueue(){
		_logger.info("Queue truncate start.");
		boolean sessionStarted = false;
		try{
			writeNonXaSqlManager.startSession();
			sessionStarted = true;

			// Only the system name is passed, so one delete covers all of this node's queues at
			// once. Any exception escapes init.
			int count = _dao.delete(writeNonXaSqlManager, _systemName);

			//commit
			writeNonXaSqlManager.commit();

			//완료 메세지
			_logger.info("Queue truncate finish. count=" + count);
		}finally{
			if(sessionStarted)
				writeNonXaSqlManager.endSession();
		}
	}

	private void startupCleanOldScheduler(){
		TimerTask cleanQueueSchedulerTask = new TimerTask(){
			// Exceptions are caught inside the task because an exception escaping a TimerTask ends
			// the Timer thread and cancels all later runs.
			public void run() {
				try{
					cleanOldQueue();
				}catch(Exception e){
					_logger.error("Old queue clean failed.", e);
				}
			}
		};

		Calendar calendar = Calendar.getInstance();
		// Hour and minute come from the first four characters of cleanOldToScheduleTime. Seconds
		// are zeroed, while milliseconds keep their current value.
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(cleanOldToScheduleTime.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(cleanOldToScheduleTime.substring(2, 4)));
		calendar.set(Calendar.SECOND, 0);

		_cleanOldScheduler = new Timer();
		// Repeats every 86,400,000 ms (24 h). If the chosen time has already passed today,
		// fixed-rate scheduling runs the first cleanup at once.
		_cleanOldScheduler.scheduleAtFixedRate(cleanQueueSchedulerTask, calendar.getTime(), 24*60*60*1000);
		_logger.info("Old queue clean scheduler startup.");
	}

	private void cleanOldQueue(){
		_logger.info("Old queue clean start.");
		String queueDt = getCleanOldQueueBaseDate();

		boolean sessionStarted = false;
		try{
			writeNonXaSqlManager.startSession();
			sessionStarted = true;

			// queueDt is the cutoff day from getCleanOldQueueBaseDate; the mapped statement
			// decides which rows count as older than it.
			int count = _dao.deleteOld(writeNonXaSqlManager, _systemName, queueDt);

			//commit
			writeNonXaSqlManager.commit();

			//완료 메세지
			_logger.info("Old queue clean finish. count=" + count);
		}finally{
			if(sessionStarted){
				writeNonXaSqlManager.endSession();
			}
		}
	}

	private String getCleanOldQueueBaseDate(){
		Calendar calendar = Calendar.getInstance();
		// Goes back cleanOldToScheduleRetainDays days from now (30 by default) and formats only
		// yyyyMMdd, so the time of day is dropped.
		calendar.add(Calendar.DAY_OF_MONTH, cleanOldToScheduleRetainDays * -1);
		return FastDateFormat.getInstance("yyyyMMdd").format(calendar);
	}

	private void initProcessors(){
		if(queueConfigurationList != null){
			_processorList = new ArrayList<AsyncQueueProcessor>(queueConfigurationList.size());

			// All processor threads sit under one AsyncQueue group, with a child group for each
			// queue, e.g. AsyncQueue-orders holding AsyncQueue-orders-Processor.
			ThreadGroup mainGroup = new ThreadGroup("AsyncQueue");

			for(AsyncQueueConfiguration configuration : queueConfigurationList){
				ThreadGroup processorGroup = new ThreadGroup(mainGroup, mainGroup.getName()+"-"+configuration.getQueueName());

				AsyncQueueProcessor processor = new AsyncQueueProcessor(processorGroup, processorGroup.getName()+"-Processor");
				processor.setLogger(_logger);
				processor.setSystemName(_systemName);
				processor.setQueueConfiguration(configuration);
				processor.setReadSqlManager(readSqlManager);
				// Processors get the non-XA manager for their writes, not the XA one.
				processor.setWriteSqlManager(writeNonXaSqlManager);
				processor.setStartupDelay(startupDelay);
				processor.setRunInterval(runInterval);

				// init is called before start, so each processor is fully configured before it
				// begins running.
				processor.init();
				processor.start();
				_processorList.add(processor);

				_logger.info(processor.getName() + " initialized.");
			}
		}
	}

	private void notifyProcessors(String queueName, boolean immediately){
		if(_processorList != null){
			for(AsyncQueueProcessor processor : _processorList){
				// Exact, case-sensitive name match. A queue name with no configured processor
				// notifies nobody, although its row has already been inserted.
				if(processor.getQueueName().equals(queueName))
					processor.notifyRegisteredQueue(immediately);
			}
		}
	}

	/**
	 * onlineCtx and its transaction must be non-null, because the request ID and the tx ID are
	 * read from them.
	 */
	protected AsyncQueueVO makeAsyncQueueVO(String queueName, Serializable queueMessage, IOnlineContext onlineCtx) {
		String queueId = makeQueueId(onlineCtx);
		String yyyyMMddHHmmssSSS = queueId.substring(0, 17);		//"yyyyMMddHHmmssSSS".length() = 17

		AsyncQueueVO entity = new AsyncQueueVO();
		entity.setSystemName(_systemName);
		entity.setQueueName(queueName);
		entity.setQueueId(queueId);
		// The queue date is the yyyyMMdd prefix, the same value getQueueResponse later derives
		// from the ID. The created and updated times start out equal.
		entity.setQueueDt(yyyyMMddHHmmssSSS.substring(0, 8));		//"yyyyMMdd".length() = 8
		entity.setGlobalId(onlineCtx.getTransaction().getRequestId());
		entity.setTxId(onlineCtx.getTransaction().getTxId());
		entity.setStatus(AsyncQueueStatus.IN_QUEUE.getId());
		entity.setCreDate(yyyyMMddHHmmssSSS);
		entity.setUpdDate(yyyyMMddHHmmssSSS);
		entity.setWasInstanceId(BaseUtils.getFwkId());
		entity.setQueueMessage(queueMessage);
		return entity;
	}

	private String makeQueueId(IOnlineContext onlineCtx){
		StringBuilder buff = new StringBuilder(80);
		// Layout: 17-digit timestamp, then the padded sequence, then _fwkId_txId_requestId. With a
		// 5-character sequence, the first underscore sits at index 22.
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

	private String getSequenceString(){
		return StringUtils.lpadByte(String.valueOf(getSequence()), '0', sequenceLength);
	}

	/**
	 * Synchronized so that concurrent puts in the same millisecond get distinct values. Starting
	 * from 0, calls return 1, 2, … 99999, then 0, so values repeat only after a full cycle.
	 */
	private final synchronized long getSequence() {
        _sequence++;
        if(_sequence > _sequenceMax)
            _sequence = 0;
        return _sequence;
    }

	private String makeSystemName(){
		String hostAddress = null;
		String hostName = null;
		try {
			// If the local host cannot be resolved, both host parts fall back to NA, e.g.
			// fwkId-NA-NA.
			InetAddress ia = InetAddress.getLocalHost();
			hostAddress = ia.getHostAddress();
			hostName = ia.getHostName();
		}
		catch(UnknownHostException e) {
		}
		if(hostAddress == null)
			hostAddress = "NA";
		if(hostName == null)
			hostName = "NA";
		return (BaseUtils.getFwkId() + "-" + hostAddress + "-" + hostName);
	}
}
