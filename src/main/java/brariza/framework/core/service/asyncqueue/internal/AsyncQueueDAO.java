/*
 * Thin data-access layer for the queue table. Each method passes either the VO or a parameter map
 * it builds to one mapped statement, run through whichever ISqlManager the caller supplies, so
 * session and transaction scope stay with the caller. Row counts from update and delete are
 * returned unchanged.
 */
package brariza.framework.core.service.asyncqueue.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import brariza.framework.core.service.asyncqueue.AsyncQueueStatus;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.ibatis.IRowHandler;

public class AsyncQueueDAO {

	public int insert(ISqlManager sqlManager, AsyncQueueVO entity){
		return sqlManager.update("core.asyncqueue.insert", entity);
	}

	public void selectAll(ISqlManager sqlManager, String systemName, String queueName, IRowHandler rowHandler){
		Map<String, String> param = new HashMap<String, String>();
		param.put("systemName", systemName);
		param.put("queueName", queueName);
		// The query is always given IN_QUEUE's ID as its status parameter. Rows go to the row
		// handler one at a time instead of being collected into a list.
		param.put("status", AsyncQueueStatus.IN_QUEUE.getId());
		sqlManager.queryWithRowHandler("core.asyncqueue.selectAll", param, rowHandler);
	}

	public int updateStatus(ISqlManager sqlManager, AsyncQueueVO entity){
		return sqlManager.update("core.asyncqueue.updateStatus", entity);
	}

	public int updateResult(ISqlManager sqlManager, AsyncQueueVO entity){
		return sqlManager.update("core.asyncqueue.updateResult", entity);
	}

	public Object selectQueueResponse(ISqlManager sqlManager, String queueDt, String queueId){
		Map<String, String> param = new HashMap<String, String>();
		param.put("queueDt", queueDt);
		param.put("queueId", queueId);
		List<Object> list = sqlManager.queryForList("core.asyncqueue.selectQueueResponse", param);
		// Only the first row is used: it is read as a Map and its OBJECT value is returned. An
		// empty or null result gives null.
		if(list != null && list.size() > 0){
			return ((Map<?, ?>)list.get(0)).get("OBJECT");
		}
		return null;
	}

	public int delete(ISqlManager sqlManager, String systemName){
		Map<String, String> param = new HashMap<String,String>();
		param.put("systemName", systemName);
		return sqlManager.delete("core.asyncqueue.delete", param);
	}

	public int deleteOld(ISqlManager sqlManager, String systemName, String queueDt){
		Map<String, String> param = new HashMap<String,String>();
		param.put("systemName", systemName);
		param.put("queueDt", queueDt);
		return sqlManager.delete("core.asyncqueue.deleteOld", param);
	}
}
