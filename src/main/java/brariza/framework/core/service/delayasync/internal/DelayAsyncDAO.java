/*
 * Records and reads delay-async requests through named SQL statements run by an ISqlManager. Each
 * row is addressed by ASYNC_KEY plus RGSTRN_DT, the key's first 8 characters. insert creates the
 * row in IN_QUEUE state with the request object and this instance's id. requiredCancel marks a
 * cancel request, and processing, cancel, success and fail change the status. The select methods
 * read back the stored request context or response data. Every write goes through
 * updateAutoCommit, which opens a session, commits and ends it per call, so no two writes share a
 * transaction.
 */
package brariza.framework.core.service.delayasync.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.service.delayasync.DelayAsyncStatus;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.DateUtils;
import brariza.framework.core.util.StringUtils;
import brariza.framework.integration.db.ISqlManager;

/**
 * 지연 비동기 서비스 DAO
 *
 */
public class DelayAsyncDAO {
	
	private static final String SQL_ID_SELECT_CANCEL_REQUIRED_COUNT = "core.delayasync.selectCancelRequiredCount";
	private static final String SQL_ID_INSERT = "core.delayasync.insert";
	private static final String SQL_ID_UPDATE_STATUS = "core.delayasync.updateStatus";
	private static final String SQL_ID_UPDATE_RESULT = "core.delayasync.updateResult";
	private static final String SQL_ID_UPDATE_CANCEL_REQUIRED = "core.delayasync.updateCancelRequired";
	private static final String SQL_ID_DELETE_OLD = "core.delayasync.deleteOld";
	private static final String SQL_ID_SELECT_REQUEST_OBJECT = "core.delayasync.selectRequestObject";
	private static final String SQL_ID_SELECT_RESPONSE_OBJECT = "core.delayasync.selectResponseObject";

	/**
	 * Set only by setSqlManager; every method dereferences it, so calling any of them before
	 * injection throws NullPointerException.
	 */
	private ISqlManager sqlManager;

	public DelayAsyncDAO() {
		super();
	}

	/**
	 * 지연 비동기 hisstory 등록
	 * @param entity
	 * @return boolean
	 */
	public boolean insert(DelayAsyncVO entity) {
		// The 17-character timestamp goes into both CRE_DATE and UPD_DATE, so a freshly inserted
		// row has identical values in both.
		String now = DateUtils.getCurrentDate("yyyyMMddHHmmssSSS");
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ASYNC_KEY", entity.getAsyncKey());
		// Every method derives RGSTRN_DT the same way, so reads and updates address the row
		// written here; a key shorter than 8 characters throws StringIndexOutOfBoundsException
		// before any SQL runs.
		param.put("RGSTRN_DT", entity.getAsyncKey().substring(0, 8));	// RGSTRN_DT : ASYNC_KEY 앞 8글자,
		param.put("SOURCE_GLOBAL_ID", entity.getSourceGlobalId());
		param.put("TARGET_GLOBAL_ID", entity.getTargetGlobalId());
		param.put("SOURCE_TX_ID", entity.getSourceTxId());
		param.put("TARGET_TX_ID", entity.getTargetTxId());
		param.put("DELAY_SECONDS", String.valueOf(entity.getDelaySeconds()));
		// The status is always IN_QUEUE for new rows, whatever state the entity carries.
		param.put("STATUS", DelayAsyncStatus.IN_QUEUE.getId());
		param.put("REQUEST_OBJECT", entity.getRequestObject());
		param.put("WAS_INSTANCE_ID", BaseUtils.getFwkId());
		param.put("CRE_DATE", now);
		param.put("UPD_DATE", now);
		
		// True only when the statement reports at least one affected row.
		return updateAutoCommit(SQL_ID_INSERT, param) > 0;
	}

	/**
	 * requestObject 조회
	 * @param asyncKey 지연 비동기 서비스 키
	 * @return DelayAsyncContext
	 */
	@SuppressWarnings({ "unchecked" })
	public DelayAsyncContext selectRequestObject(String asyncKey) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ASYNC_KEY", asyncKey);
		param.put("RGSTRN_DT", asyncKey.substring(0, 8));
		// Only the first row is used; a null or empty result yields null rather than an exception.
		List<Object> list = sqlManager.queryForList(SQL_ID_SELECT_REQUEST_OBJECT, param);
		if (list != null && list.size() > 0) {
			// The OBJECT column is cast straight to DelayAsyncContext, so a value of another type
			// fails with ClassCastException.
			return (DelayAsyncContext) ((Map<String, Object>) list.get(0)).get("OBJECT");
		}
		return null;
	}

	/**
	 * responseData 조회
	 * @param asyncKey 지연 비동기 서비스 키
	 * @return IDataSet
	 */
	@SuppressWarnings({ "unchecked" })
	public IDataSet selectResponseObject(String asyncKey) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ASYNC_KEY", asyncKey);
		param.put("RGSTRN_DT", asyncKey.substring(0, 8));
		List<Object> list = sqlManager.queryForList(SQL_ID_SELECT_RESPONSE_OBJECT, param);
		if (list != null && list.size() > 0) {
			return (IDataSet) ((Map<String, Object>) list.get(0)).get("OBJECT");
		}
		return null;
	}
	
	/**
	 * 취소요청 여부 확인
	 * @param asyncKey 지연 비동기 서비스 키
	 * @return boolean - true: 취소 요청 있음, false: 취소 요청 없음
	 */
	@SuppressWarnings({ "unchecked" })
	public boolean isRequiredCancel(String asyncKey) {
		long cnt = 0;

		Map<String, String> param = new HashMap<String, String>();
		param.put("ASYNC_KEY", asyncKey);
		param.put("RGSTRN_DT", asyncKey.substring(0, 8));
		// A missing result or a null first row leaves cnt at 0, which reports no cancel request.
		List<Map<String, Object>> list = sqlManager.queryForList(SQL_ID_SELECT_CANCEL_REQUIRED_COUNT, param);
		if (list != null && list.size() > 0) {
			Map<String, Object> row = list.get(0);
			if (row != null) {
				cnt = (Long) row.get("CNT");
			}
		}

		return cnt > 0;
	}

	/**
	 * 취소요청
	 * @param asyncKey 지연 비동기 서비스 키
	 * @return boolean
	 */
	public boolean requiredCancel(String asyncKey) {
		String now = DateUtils.getCurrentDate("yyyyMMddHHmmssSSS");
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("ASYNC_KEY", asyncKey);
		param.put("RGSTRN_DT", asyncKey.substring(0, 8));
		// IN_QUEUE is passed as KEY_STATUS, separate from the STATUS key that the status updates
		// use; the method returns false when the statement updates no row.
		param.put("KEY_STATUS", DelayAsyncStatus.IN_QUEUE.getId());
		param.put("UPD_DATE", now);
		param.put("CANCEL_WAS_INSTANCE_ID", BaseUtils.getFwkId());
		param.put("CANCEL_DATE", now);
		
		return updateAutoCommit(SQL_ID_UPDATE_CANCEL_REQUIRED, param) > 0;
	}

	/**
	 * 취소
	 * @param asyncKey 지연 비동기 서비스 키
	 * @return boolean
	 */
	public boolean cancel(String asyncKey) {
		String now = DateUtils.getCurrentDate("yyyyMMddHHmmssSSS");
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("ASYNC_KEY", asyncKey);
		param.put("RGSTRN_DT", asyncKey.substring(0, 8));
		// cancel and processing run the same statement and differ only in the STATUS value passed.
		param.put("STATUS", DelayAsyncStatus.CANCEL.getId());
		param.put("UPD_DATE", now);
		
		return updateAutoCommit(SQL_ID_UPDATE_STATUS, param) > 0;
	}

	/**
	 * 처리중
	 * @param asyncKey 지연 비동기 서비스 키
	 * @return boolean
	 */
	public boolean processing(String asyncKey) {
		String now = DateUtils.getCurrentDate("yyyyMMddHHmmssSSS");
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("ASYNC_KEY", asyncKey);
		param.put("RGSTRN_DT", asyncKey.substring(0, 8));
		param.put("STATUS", DelayAsyncStatus.PROCESSING.getId());
		param.put("UPD_DATE", now);
		
		return updateAutoCommit(SQL_ID_UPDATE_STATUS, param) > 0;
	}

	/**
	 * 처리완료
	 * @param asyncKey 지연 비동기 서비스 키
	 * @param responseData 응답 데이터
	 * @return boolean
	 */
	public boolean success(String asyncKey, IDataSet responseData) {
		String now = DateUtils.getCurrentDate("yyyyMMddHHmmssSSS");
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ASYNC_KEY", asyncKey);
		param.put("RGSTRN_DT", asyncKey.substring(0, 8));
		param.put("STATUS", DelayAsyncStatus.SUCESS.getId());
		// success and fail share SQL_ID_UPDATE_RESULT; fail differs by its status and an added
		// DESCRIPTION.
		param.put("RESPONSE_OBJECT", responseData);
		param.put("UPD_DATE", now);
		
		return updateAutoCommit(SQL_ID_UPDATE_RESULT, param) > 0;
	}

	/**
	 * 처리실패
	 * @param asyncKey 지연 비동기 서비스 키
	 * @param responseData 
	 * @param t
	 * @return boolean
	 */
	public boolean fail(String asyncKey, IDataSet responseData, Throwable t) {
		String now = DateUtils.getCurrentDate("yyyyMMddHHmmssSSS");
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("ASYNC_KEY", asyncKey);
		param.put("RGSTRN_DT", asyncKey.substring(0, 8));
		param.put("STATUS", DelayAsyncStatus.FAIL.getId());
		param.put("RESPONSE_OBJECT", responseData);
		param.put("UPD_DATE", now);
		// t must be non-null; its toString text is shortened by fixLength to a 1000 limit with a
		// ".." marker.
		param.put("DESCRIPTION", StringUtils.fixLength(t.toString(), 1000, ".."));
		
		return updateAutoCommit(SQL_ID_UPDATE_RESULT, param) > 0;
	}
	
	/**
	 * 이전 데이터 히스토리 삭제
	 * @param RGSTRN_DT 등록일
	 * @return int
	 */
	public int deleteOld(String RGSTRN_DT) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("RGSTRN_DT", RGSTRN_DT);
		// Unlike the other writes, this returns the raw affected-row count.
		return updateAutoCommit(SQL_ID_DELETE_OLD, param);
	}

	/**
	 * sqlManager 설정
	 * @param sqlManager
	 */
	public void setSqlManager(ISqlManager sqlManager) {
		this.sqlManager = sqlManager;
	}

	/**
	 * autoCommit트랜잭션으로 update수행하는 간단한 메소드
	 * @param queryName
	 * @param queryParam
	 * @return
	 */
	private int updateAutoCommit(String queryName, Object queryParam){
		// The flag makes the finally block call endSession only when startSession returned
		// normally.
		boolean isStarted = false;

		try{
			sqlManager.startSession();
			isStarted = true;
			int row = sqlManager.update(queryName, queryParam);
			// If update or commit throws, the exception propagates after endSession runs, and
			// nothing is returned.
			sqlManager.commit();
			
			return row;
		} finally {
			if(isStarted){
				sqlManager.endSession();
			}
		}
	}
}
