/*
 * Extends the iBATIS RowHandler so a handler can report its collected result and that result's
 * type.
 */
package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.client.event.RowHandler;

public interface IRowHandler extends RowHandler {
	public Class getResultType();
	public Object getResult();
}
