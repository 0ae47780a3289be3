/*
 * Declares record log operations for insert, update, delete and query. Each is identified by a
 * record log code, a DAO name and a method name, plus table, application user and transaction
 * keys; only the three write methods take an online context.
 */
package brariza.framework.core.log;

import java.util.Map;

import brariza.framework.core.data.IOnlineContext;

/**
 * <h3>레코드 로그 정보 관리 Interface</h3>
 * 
 * <p>
 * 레코드 로그 정보(insert, update, delete, select)를 관리하는 레코드 로그 인터페이스.
 */ 
public interface IRecordLogManager {
	
	public void insert(String recordLogCode, String daoName, String methodName, String keyTable, String keyApplicationUser, String keyTxid, IOnlineContext onlineContext, String uid );
	public void update(String recordLogCode, String daoName, String methodName, String keyTable, String keyApplicationUser, String keyTxid, IOnlineContext onlineContext, String uid );
	/**
	 * Unlike insert and update, delete takes no uid argument.
	 */
	public void delete(String recordLogCode, String daoName, String methodName, String keyTable, String keyApplicationUser, String keyTxid, IOnlineContext onlineContext );
	/**
	 * Query takes no online context and returns its result as a Map.
	 */
	public Map query(String recordLogCode, String daoName, String methodName, String keyTable, String keyApplicationUser, String keyTxid);
	
}
