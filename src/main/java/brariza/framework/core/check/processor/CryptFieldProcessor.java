/*
 * Rewrites the encrypted fields of a transaction's DataSet in place. checkPreProcess passes every
 * field marked encrypted in the input metadata through cryptoManager.decode, and checkPostProcess
 * passes the output metadata's encrypted fields through cryptoManager.encode. Both look up the
 * method metadata by the current transaction id and act only when the IO metadata type is 0. They
 * visit top-level fields first, then each record of each declared record set. preProcess and
 * postProcess are the only places where values change, and both return null for null.
 */
package brariza.framework.core.check.processor;

import java.util.Iterator;
import java.util.List;

import brariza.framework.core.check.CheckException;
import brariza.framework.core.check.IChecker;
import brariza.framework.core.component.IIoMetaData;
import brariza.framework.core.component.internal.BizComponentMetaDataRegistry;
import brariza.framework.core.component.internal.DataSetMetaData;
import brariza.framework.core.component.internal.FieldMetaData;
import brariza.framework.core.component.internal.RecordSetMetaData;
import brariza.framework.core.crypt.ICryptoManager;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.ioc.ComponentRegistry;

/**
 * DataSet 내의 암복호화가 필요한 필드들을 사전처리 및 후처리하는 처리기이다.
 */
public class CryptFieldProcessor implements IChecker {

	/**
	 * Must be set through setCryptoManager before any non-null encrypted value is processed,
	 * because preProcess and postProcess call it directly.
	 */
	private ICryptoManager cryptoManager = null;

	/**
	 * @param cm 설정할 cryptoManager.
	 */
	public void setCryptoManager(ICryptoManager cm) {
		this.cryptoManager = cm;
	}

	/**
	 * onlineCtx 로부터 IIoMetaData 를 가져와서 INPUT 에서 암호화가 필요한 필드들을 처리한다.
	 * @param onlineCtx OnlineContext.
	 * @param requestData 요청데이터.
	 * @throws CheckException 예외.
	 */
	public void checkPreProcess(IOnlineContext onlineCtx, IValueObject requestData) throws CheckException {
		// The looked-up component is cast to the concrete registry class. The current transaction
		// id must have method metadata registered, and its input IO metadata decides which fields
		// are processed.
		BizComponentMetaDataRegistry registry = (BizComponentMetaDataRegistry) ComponentRegistry
				.lookup("nc.core.IBizComponentMetaDataRegistry");
		IIoMetaData imd = registry.getMethodMetaData(onlineCtx.getTransaction().getTxId()).getInputIoMetaData();
		// 메타데이터 유형 0 : DataSet
		if (imd.getMetaDataType() == 0) {
			// For type 0 the request itself is treated as an IDataSet and the metadata as
			// DataSetMetaData. Other metadata types leave the request untouched.
			IDataSet ds = (IDataSet) requestData;
			DataSetMetaData dmd = (DataSetMetaData) imd;
			Iterator fieldMetaDatas = dmd.getFieldMetaDataList().iterator();
			while (fieldMetaDatas.hasNext()) {
				FieldMetaData fmd = (FieldMetaData) fieldMetaDatas.next();
				if (fmd.isEncrypted()) {
					String key = fmd.getId();
					Object obj = ds.getObjectField(key);
					// A field that is absent from the request is skipped, so encrypted fields are
					// optional in the input.
					if (obj != null) {
						// Multi-valued fields are converted element by element, keeping length and
						// null slots: values {"a", null} become {decode("a"), null}.
						if (obj.getClass().isArray()) {
							String[] values = ds.getFieldValues(key);
							String[] processedValues = new String[values.length];
							for (int i = 0; i < values.length; i++) {
								processedValues[i] = preProcess(values[i]);
							}
							ds.putFieldValues(key, processedValues);
						} else {
							ds.putField(key, preProcess(ds.getField(key)));
						}
					}
				}
			}
			// recordset
			Iterator recordSetMetaDatas = dmd.getRecordSetMetaDataList().iterator();
			while (recordSetMetaDatas.hasNext()) {
				RecordSetMetaData rsmd = (RecordSetMetaData) recordSetMetaDatas.next();
				// Record sets that are declared in the metadata but missing from the request are
				// skipped. In each record every encrypted column is rewritten, and a null column
				// stays null.
				IRecordSet rs = ds.getRecordSet(rsmd.getId());
				if (rs != null) {
					Iterator records = rs.getRecords();
					List fmdList = rsmd.getFieldMetaDataList();
					while (records.hasNext()) {
						IRecord record = (IRecord) records.next();
						Iterator fields = fmdList.iterator();
						while (fields.hasNext()) {
							FieldMetaData fmd = (FieldMetaData) fields.next();
							if (fmd.isEncrypted()) {
								String key = fmd.getId();
								String value = record.get(key);
								record.set(key, preProcess(value));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * onlineCtx 로부터 IIoMetaData 를 가져와서 OUTPUT 에서 암호화가 필요한 필드들을 처리한다.
	 * @param onlineCtx OnlineContext.
	 * @param responseData 응답데이터.
	 * @throws CheckException 예외.
	 */
	public void checkPostProcess(IOnlineContext onlineCtx, IValueObject responseData) throws CheckException {
		BizComponentMetaDataRegistry registry = (BizComponentMetaDataRegistry) ComponentRegistry
				.lookup("nc.core.IBizComponentMetaDataRegistry");
		// Same walk as checkPreProcess, but it is driven by the output IO metadata and applies
		// postProcess to the response.
		IIoMetaData imd = registry.getMethodMetaData(onlineCtx.getTransaction().getTxId()).getOutputIoMetaData();
		// 메타데이터 유형 0 : DataSet
		if (imd.getMetaDataType() == 0) {
			IDataSet ds = (IDataSet) responseData;
			DataSetMetaData dmd = (DataSetMetaData) imd;
			Iterator fieldMetaDatas = dmd.getFieldMetaDataList().iterator();
			while (fieldMetaDatas.hasNext()) {
				FieldMetaData fmd = (FieldMetaData) fieldMetaDatas.next();
				if (fmd.isEncrypted()) {
					String key = fmd.getId();
					Object obj = ds.getObjectField(key);
					if (obj != null) {
						if (obj.getClass().isArray()) {
							String[] values = ds.getFieldValues(key);
							String[] processedValues = new String[values.length];
							for (int i = 0; i < values.length; i++) {
								processedValues[i] = postProcess(values[i]);
							}
							ds.putFieldValues(key, processedValues);
						} else {
							ds.putField(key, postProcess(ds.getField(key)));
						}
					}
				}
			}
			// recordset
			Iterator recordSetMetaDatas = dmd.getRecordSetMetaDataList().iterator();
			while (recordSetMetaDatas.hasNext()) {
				RecordSetMetaData rsmd = (RecordSetMetaData) recordSetMetaDatas.next();
				IRecordSet rs = ds.getRecordSet(rsmd.getId());
				if (rs != null) {
					Iterator records = rs.getRecords();
					List fmdList = rsmd.getFieldMetaDataList();
					while (records.hasNext()) {
						IRecord record = (IRecord) records.next();
						Iterator fields = fmdList.iterator();
						while (fields.hasNext()) {
							FieldMetaData fmd = (FieldMetaData) fields.next();
							if (fmd.isEncrypted()) {
								String key = fmd.getId();
								String value = record.get(key);
								record.set(key, postProcess(value));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Overridable hook for incoming values. A null value returns null without calling
	 * cryptoManager.
	 */
	protected String preProcess(String value) {
		if (value == null) {
			return null;
		}
		return cryptoManager.decode(value);
	}

	/**
	 * Output counterpart of preProcess, used by checkPostProcess. A null value is returned as
	 * null.
	 */
	protected String postProcess(String value) {
		if (value == null) {
			return null;
		}
		return cryptoManager.encode(value);
	}
}
