/*
 * Rewrites the string values of a request or response data set through subclass hooks: preProcess
 * on the way in, postProcess on the way out. For an IDataSet, each non-null top-level field is
 * replaced, element by element for array fields. Each record set is then walked row by row,
 * recursing into nested record sets. Any other value object passes through unchanged, and neither
 * pass throws CheckException itself.
 */
package brariza.framework.core.check.processor;

import java.util.Iterator;
import java.util.Map;

import brariza.framework.core.check.CheckException;
import brariza.framework.core.check.IChecker;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.IValueObject;

/**
 * 입출력값이 모두 변경되는 필드에 적용한다.
 * 예제 코드는 prefix를 제거해주는 필드 프로세서이다.
 * <pre>
 *    public class PrefixTrimmer extends AbsFieldProcessor {
 *        protected String preProcess(String value) {
 *            if (value.startsWith(prefix)) return value.substring(prefix.length());
 *            return value;
 *        }
 *
 *        protected String postProcess(String value) {
 *            return value;
 *        }
 *
 *        private String prefix;
 *        public void setPrefix(String prefix) { this.prefix = prefix; }
 *    }
 * </pre>
 * 
 */
public abstract class AbsFieldProcessor implements IChecker {
	
	public void checkPostProcess(IOnlineContext onlineCtx, IValueObject responseData) throws CheckException {
		if (responseData instanceof IDataSet) {
			IDataSet ds = (IDataSet)responseData;
			String key;
			String[] ss;
			String[] gs;
			Object obj;
			Iterator it = ds.getFieldMap().entrySet().iterator();		
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();
				key = (String)entry.getKey();
				obj = entry.getValue();
				// Null fields are skipped. An array value is read back as String[] and written
				// back as a whole new array of hook results.
				if (obj != null) {
					if (obj.getClass().isArray()) {
						ss = ds.getFieldValues(key);
						gs = new String[ss.length];
						for (int i = 0 ; i < ss.length ; i++) gs[i] = postProcess(ss[i]);
						ds.putFieldValues(key, gs);
					} else {
						ds.putField(key, postProcess(ds.getField(key)));
					}		
				}
			}
			
			it = ds.getRecordSets();
			IRecordSet rs;
			while (it.hasNext()) {
				rs = (IRecordSet)it.next();
				checkPostProcess(rs);
			}
		}
	}
	
	/**
	 * Walks the columns of each row by index. A nested record set is recursed into rather than
	 * passed to the hook; every other non-null value is cast to String and replaced by the
	 * postProcess result.
	 */
	protected void checkPostProcess(IRecordSet rs) {
		IRecord record;
		Object value;
		for (Iterator it = rs.getRecords() ; it.hasNext() ; ) {
			record = (IRecord)it.next();
			for (int i = 0, cnt = record.size() ; i < cnt ; i++) {
				value = record.getObject(i);
				if (value != null) {
					if (value instanceof IRecordSet)
						checkPostProcess((IRecordSet)value);
					else
						record.set(i, postProcess((String)record.get(i)));
				}
			}
		}
	}
	
	/**
	 * Must return the value to store in place of the one given; returning the argument leaves the
	 * field unchanged.
	 */
	protected abstract String postProcess(String value);
	
	/**
	 * Mirrors checkPostProcess but calls preProcess, writing the results back into the data set
	 * that was passed in.
	 */
	public void checkPreProcess(IOnlineContext onlineCtx, IValueObject requestData) throws CheckException {
		if (requestData instanceof IDataSet) {
			IDataSet ds = (IDataSet)requestData;
			String key;
			String[] ss;
			String[] gs;
			Object obj;
			Iterator it = ds.getFieldMap().entrySet().iterator();		
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry)it.next();
				key = (String)entry.getKey();
				obj = entry.getValue();
				if (obj != null) {
					if (obj.getClass().isArray()) {
						ss = ds.getFieldValues(key);
						gs = new String[ss.length];
						for (int i = 0 ; i < ss.length ; i++) gs[i] = preProcess(ss[i]);
						ds.putFieldValues(key, gs);
					} else {
						ds.putField(key, preProcess(ds.getField(key)));
					}		
				}
			}
			
			it = ds.getRecordSets();
			IRecordSet rs;
			while (it.hasNext()) {
				rs = (IRecordSet)it.next();
				checkPreProcess(rs);
			}
		}
	}
	
	protected void checkPreProcess(IRecordSet rs) {
		IRecord record;
		Object value;
		for (Iterator it = rs.getRecords() ; it.hasNext() ; ) {
			record = (IRecord)it.next();
			for (int i = 0, cnt = record.size() ; i < cnt ; i++) {
				value = record.getObject(i);
				if (value != null) {
					if (value instanceof IRecordSet)
						checkPreProcess((IRecordSet)value);
					else
						record.set(i, preProcess((String)record.get(i)));
				}
			}
		}
	}
	
	/**
	 * Called for each non-null scalar field, each array element, and each non-null column value of
	 * a request that is not a record set.
	 */
	protected abstract String preProcess(String value);
}
