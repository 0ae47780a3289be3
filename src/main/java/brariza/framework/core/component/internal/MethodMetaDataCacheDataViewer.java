/*
 * Dumps cached IMethodMetaData entries as a table through the inherited write helper: one header
 * row, then one row per cached key with the id, method name, the two flags, the input and output
 * field counts and the business-unit codes.
 */
package brariza.framework.core.component.internal;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.internal.DefaultCacheDataViewer;
import brariza.framework.core.component.IMethodMetaData;

public class MethodMetaDataCacheDataViewer extends DefaultCacheDataViewer {
	
	
	public long getElementCount(ICache ctx)
	{
		return ctx.getElementCount();
	}
	
	public void writeData(ICache ctx, OutputStream out) throws IOException
	{
		// One builder is shared by every write call in this dump.
		StringBuilder buff = new StringBuilder(512);
		write(out, buff, "ID", "NAME", "IS_FIXED_LENGTH", "IS_WEBSERVICE_OPEN", "IN_FIELD_COUNT", "OUT_FIELD_COUNT", "BIZ_UNIT_ID", "BIZ_UNIT_TYPE");

		// Keys whose getQuiet lookup returns null are skipped, so the number of rows can be
		// smaller than getElementCount.
		List<Object> keys = ctx.keys();
		for(Object key : keys) {
			IMethodMetaData entity = (IMethodMetaData)ctx.getQuiet(key);
			if (entity == null) continue;
			int inCount = 0, outCount = 0;
			// Fixed-length methods are counted from getFlMetaDataList and all others from
			// getFieldMetaDataList; a missing input or output IIoMetaData leaves its count at 0.
			if(!entity.isFixedLengthed()) {
				if(entity.getInputIoMetaData() != null) inCount = entity.getInputIoMetaData().getFieldMetaDataList().size();
				if(entity.getOutputIoMetaData() != null) outCount = entity.getOutputIoMetaData().getFieldMetaDataList().size();
			} else {
				if(entity.getInputIoMetaData() != null) inCount = entity.getInputIoMetaData().getFlMetaDataList().size();
				if(entity.getOutputIoMetaData() != null) outCount = entity.getOutputIoMetaData().getFlMetaDataList().size();
			}
			write(out, buff, entity.getId(), entity.getMethodName(), entity.isFixedLengthed(), entity.isWebserviceOpen(), inCount, outCount, 
					entity.getBizUnitId(), entity.getBizUnitTypeXd());
		}
	}

}
