package brariza.framework.core.util;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;

/**
 * DataSet객체를 생성하고 공통값을 setting해줌.
 *
 */
public class DataSetFactory {
	/**
	 * Create IDataSet and return it.
	 * @return Empty Dataset
	 */
	public static IDataSet create() {
		return new DataSet();
	}

	/**
	 * Create IDataSet and set OK Result Message and return it.
	 * @see brariza.framework.core.data.IDataSet#setOkResultMessage(String, String[])
	 * @param messageId
	 * @param params
	 * @return Dataset
	 */
	public static IDataSet createWithOKResultMessage(String messageId, String[] params) {
		IDataSet ds = new DataSet();
		ds.setOkResultMessage(messageId, params);

		return ds;
	}
	
	/**
	 * Same as the two-argument form, with additionalMsg also passed to setOkResultMessage.
	 */
	public static IDataSet createWithOKResultMessage(String messageId, String[] params, String additionalMsg) {
		IDataSet ds = new DataSet();
		ds.setOkResultMessage(messageId, params, additionalMsg);

		return ds;
	}

	/**
	 * Create IDataSet and set ResultMessage.
	 * @see brariza.framework.core.data.IDataSet#setResultMessage(int, String, String[], Throwable)
	 * @param status
	 * @param messageId
	 * @param params
	 * @param th
	 * @return Dataset
	 */
	public static IDataSet createWithResultMessage(int status, String messageId, String[] params, Throwable th) {
		IDataSet ds = new DataSet();
		ds.setResultMessage(status, messageId, params, th);

		return ds;
	}

	/**
	 * Same as the four-argument form, with additionalMsg also passed to setResultMessage.
	 */
	public static IDataSet createWithResultMessage(int status, String messageId, String[] params, Throwable th, String additionalMsg) {
		IDataSet ds = new DataSet();
		ds.setResultMessage(status, messageId, params, th, additionalMsg);

		return ds;
	}

	

	/**
	 * Only static factory methods are used, so instances are never created.
	 */
	private DataSetFactory() {
	}
}
