/*
 * Converts between a flat byte stream and the DataSet/RecordSet model, driven by the ordered list
 * of field and record-set metadata in an IIoMetaData. Reading walks that list, reading each field
 * with readOneFieldFromStream and each record set with transformStreamToRecordSet, which recurses
 * into nested record sets. Record counts and variable lengths are looked up in fields already
 * read, so a referenced field must come earlier in the layout than the field or record set that
 * uses it. Writing mirrors the same walk through transformDataSetToStream,
 * transformRecordSetToStream and writeOneFieldToStream. When the online context supplies a
 * position list and a split length, writing also records byte offsets where the output may be
 * split. Helpers format numbers to a fixed width, resolve counts and lengths, and parse trailer
 * strings.
 */
package brariza.framework.core.transform;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import brariza.framework.core.component.IIoMetaData;
import brariza.framework.core.component.IRecordSetMetaData;
import brariza.framework.core.component.internal.FieldMetaData;
import brariza.framework.core.component.internal.RecordSetMetaData;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.util.DataSetUtils;
import brariza.framework.core.util.PaddableDataOutputStream;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

public class FlatTransformerUtil {
	/**
	 * Zero strings indexed by their length, from 0 to 10; getZeroString serves lengths below 11
	 * from this table and builds longer ones.
	 */
	private static final String[] ZEROS = {"", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000", "000000000", "0000000000"}; 

	/**
	 * Convenience overload that turns off the trailing-bytes check, conversion bypass and EOF
	 * tolerance.
	 */
	public static IDataSet transformStreamToDataSet( IOnlineContext onlineCtx
													, DataInputStream in
													, IIoMetaData ioMetaData
													, String encoding
													, byte[] buffer
													, Log logger) {

		return transformStreamToDataSet(onlineCtx, in, ioMetaData, encoding, buffer, logger, false, false);
	}

	/**
	 * Same as the full reader, but trailing unread bytes are never treated as an error.
	 */
	public static IDataSet transformStreamToDataSet( IOnlineContext onlineCtx
													, DataInputStream in
													, IIoMetaData ioMetaData
													, String encoding
													, byte[] buffer
													, Log logger
													, boolean doNotConvert
													, boolean ignoreEOF) {

		return transformStreamToDataSet(onlineCtx, in, ioMetaData, false, encoding, buffer, logger, doNotConvert, ignoreEOF);
	}
	
	
	/**
	 * Same as the full reader, with typed conversion on and EOF treated as an ordinary failure.
	 */
	public static IDataSet transformStreamToDataSet( IOnlineContext onlineCtx
													, DataInputStream in
													, IIoMetaData ioMetaData
													, boolean userDataSizeMismatchError
													, String encoding
													, byte[] buffer
													, Log logger) {
		return transformStreamToDataSet(onlineCtx, in, ioMetaData, userDataSizeMismatchError, encoding, buffer, logger, false, false);
	}
		
	
	/**
	 * Fills a new DataSet in metadata order, storing top-level fields by id and record sets by
	 * their own id. With ignoreEOF, an EOFException anywhere in the cause chain returns whatever
	 * was read so far instead of failing. With userDataSizeMismatchError, input left over after
	 * the last metadata entry is an error.
	 */
	public static IDataSet transformStreamToDataSet( IOnlineContext onlineCtx
													,DataInputStream in
													,IIoMetaData ioMetaData
													,boolean userDataSizeMismatchError
													,String encoding
													,byte[] buffer
													,Log logger
													, boolean doNotConvert
													, boolean ignoreEOF) {
		// Declared outside the try so that the EOF branch in the catch can return the partly
		// filled set.
		IDataSet dataSet = null;
		
		try {
			// meta data가 없으면 중지
			if( ioMetaData == null)
				throw new RuntimeException("IoMetaData is NULL.");

			dataSet = new DataSet();

			// A null or empty metadata list yields an empty DataSet, subject only to the
			// trailing-bytes check.
			List fmdList = ioMetaData.getFlMetaDataList();
			if( fmdList != null && fmdList.size() > 0) {

				Iterator iter = fmdList.iterator();
				while( iter.hasNext()) {

					Object md = iter.next();
					if( md instanceof FieldMetaData) {
						FieldMetaData fmd = (FieldMetaData)md;

						// 필드 read하여 필드가 있으면 읽어서 데이터셋에 넣는다.
						dataSet.putField( fmd.getId(), readOneFieldFromStream(null, fmd, in, buffer, dataSet, null, encoding, logger, doNotConvert));

					} else if( md instanceof RecordSetMetaData) {
						IRecordSetMetaData rsmd = (IRecordSetMetaData)md;

						// 레코드셋 카운트를 산출
						int recordCount = getRecordCount(rsmd, dataSet, logger);

						// 레코드셋 read
						RecordSet rs = transformStreamToRecordSet(null, rsmd, recordCount, in, buffer, encoding, logger, doNotConvert);
						// 레코드셋을 DataSet에 추가
						dataSet.putRecordSet(rs.getId(), rs);

					} else {
						RuntimeException re = new RuntimeException("IoMetaData field type is invlaid. [" + md.getClass() + "]");
						if( logger != null && logger.isErrorEnabled())
							logger.error( re.getMessage());
						throw re;
					}
				}
			}
			
			// Runs only after every metadata entry has been consumed, so it detects surplus input
			// and never short input.
			if(userDataSizeMismatchError){
				checkRemainBytes(in);	
			}

			return dataSet;

		} catch( Exception e) {

			// Walks the whole cause chain, because readOneFieldFromStream wraps checked
			// exceptions; an EOFException wrapped one level deep is still found.
			if(ignoreEOF){
				Throwable t=e;
				while(t!= null){
					if(t instanceof EOFException  ){
						if(logger != null && logger.isWarnEnabled()){
							if(onlineCtx == null){
								logger.warn("EOFException on parsing (Stream To IDataSet). But, Option(ignoreEOF) is true, IDataSet returned.",e);						
							}else{
								// Prefixing request and transaction ids lets the warning be
								// matched to the online transaction that sent the message.
								logger.warn("["+onlineCtx.getTransaction().getRequestId()+"] ["+onlineCtx.getTransaction().getTxId()+"] EOFException on parsing (Stream To IDataSet). But, Option(ignoreEOF) is true, IDataSet returned.",e);
							}
						}
						return dataSet;	
					}
					t=t.getCause();									
				}
			}			
			
			if( logger != null && logger.isErrorEnabled()) {
				if(onlineCtx == null){
					logger.error( "Exception on parsing (Stream To IDataSet). ", e);
				}else{
					logger.error( "["+onlineCtx.getTransaction().getRequestId()+"] ["+onlineCtx.getTransaction().getTxId()+"] Exception on parsing (Stream To IDataSet). ", e);
				}
			}			
			
			// Only BaseRuntimeException passes through unchanged; every other exception, including
			// the "IoMetaData is NULL." one above, is wrapped in a new RuntimeException.
			if( e instanceof BaseRuntimeException)
				throw (BaseRuntimeException)e;
			else
				throw new RuntimeException( "Exception on parsing (Stream To IDataSet).", e);
		} 
	}
	
	/**
	 * Reads one byte; if a byte was read, the input is longer than the metadata describes. A read
	 * that throws leaves len at -1, so an I/O error here does not raise the size error.
	 */
	private static void checkRemainBytes( DataInputStream in ){
		int len = -1;
		try {
			len = in.read(new byte[1]);
		}catch (Exception e) {
			
		}
		if(len!= -1){
			throw new RuntimeException("The length of received bytes is greater than the length of IoMetaData.");
		}		
	}
	

	/**
	 * Builds one record set with headers taken from its field list, then reads recordCount
	 * records. Each value is stored at column j, the position of its metadata in the list. Ids
	 * nest, for example parent "A[2]" and set "B" give "A[2].B", whose first record's field X is
	 * logged as "A[2].B[0].X".
	 */
	private static RecordSet transformStreamToRecordSet(String parentFqId, IRecordSetMetaData rsmd, int recordCount, DataInputStream in, byte[] buffer, String encoding, Log logger, boolean doNotConvert) {

		// A count of zero is allowed and yields a record set with headers and no records; only
		// negative counts are rejected.
		if( recordCount < 0) {
			RuntimeException re = new RuntimeException("RecordCount value incorrect. [RecordSetId=" + rsmd.getId() + ", RecordCount=" + recordCount + "]");
			if( logger != null && logger.isErrorEnabled())
				logger.error( re.getMessage());
			throw re;
		}

		String myFqId = (parentFqId == null ? rsmd.getId() : (parentFqId + "." + rsmd.getId()));

		// 레코드셋 생성
		RecordSet rs = new RecordSet( rsmd.getId());

		// 레코드셋 헤더 설정
		List fieldList = rsmd.getFieldMetaDataList();
		rs.addHeaders( FlatUtil.makeRecordHeader( fieldList));

		int fieldsLength = fieldList.size();
		for( int i=0 ; i<recordCount ; i++) {
			IRecord record = rs.newRecord();

			for( int j=0 ; j<fieldsLength ; j++) {

				Object metadata = fieldList.get(j);
				if( metadata instanceof FieldMetaData) {
					// The data set is passed as null, so a length reference here is resolved
					// against fields of the same record that were already set.
					record.set(j, readOneFieldFromStream( myFqId + "[" + i + "]", (FieldMetaData)metadata, in, buffer, null, record, encoding, logger, doNotConvert));

				} else if( metadata instanceof IRecordSetMetaData) {
					IRecordSetMetaData childRsmd = (IRecordSetMetaData)metadata;

					// 하위 레코드셋 카운트 설정
					int childRecordCount = getRecordCount(childRsmd, record, logger);

					// 하위 레코드셋 읽어서 레코드셋 설정
					record.set(j, transformStreamToRecordSet(myFqId + "[" + i + "]", childRsmd, childRecordCount, in, buffer, encoding, logger, doNotConvert));
				}
			}
		}

		return rs;
	}


	/**
	 * Writes the data set in metadata order. When an online context carries
	 * "bulk.flat.split.position.list", the offset after any field that ends at least the split
	 * length past the last recorded offset is appended to that list. Without a context, no offsets
	 * are recorded.
	 */
	public static void transformDataSetToStream( IOnlineContext onlineCtx , IDataSet dataSet , IIoMetaData ioMetaData , String encoding , PaddableDataOutputStream out , Log logger) {
		
		try {
			if( ioMetaData == null)
				throw new RuntimeException("IoMetaData is NULL.");

			// -1 marks "no split length supplied"; lastPosition starts at 0, the beginning of the
			// output.
			int splitSize= -1;				
			List positionList = null;
			int lastPosition = 0;
			int currPosition = 0;					
			if(onlineCtx!=null){
				positionList = (List)onlineCtx.getAttribute("bulk.flat.split.position.list");
				Integer splitSizeInteger = (Integer)onlineCtx.getAttribute("bulk.flat.split.length");
				
				if(splitSizeInteger!=null){
					splitSize = splitSizeInteger.intValue();
				}
			}


			List fmdList = ioMetaData.getFlMetaDataList();
			if( fmdList != null && fmdList.size() > 0) {

				Iterator iter = fmdList.iterator();
				while( iter.hasNext()) {

					Object md = iter.next();
					if( md instanceof FieldMetaData) {
						FieldMetaData fmd = (FieldMetaData)md;

						// 필드 출력
						currPosition = FlatTransformerUtil.writeOneFieldToStream(null,positionList,splitSize,lastPosition,fmd, dataSet, null, out, logger);
						if(currPosition  != -1 ){
							lastPosition = currPosition;
						}


					} else if( md instanceof RecordSetMetaData) {
						IRecordSetMetaData rsmd = (IRecordSetMetaData)md;

						// 레코드셋 획득
						IRecordSet rs = dataSet.getRecordSet(rsmd.getId());

						// 레코드셋 카운트 산출
						int recordCount = getRecordCount(rsmd, dataSet, logger);

						// 레코드셋 스트림 전환 출력
						currPosition = transformRecordSetToStream(null, rsmd, rs, recordCount, encoding, out, logger, positionList, splitSize, lastPosition);
						if(currPosition  != -1 ){
							lastPosition = currPosition;
						}

					} else {
						throw new RuntimeException("IoMetaData error. Invalid class=" + md.getClass() + "");
					}
				}
			}
			
			
		} catch( Exception e) {

			if( logger != null && logger.isErrorEnabled()) {
				if(onlineCtx == null){
					logger.error( "Exception on parsing (IDataSet To Stream).", e);
				}else{
					logger.error( "["+onlineCtx.getTransaction().getRequestId()+"] ["+onlineCtx.getTransaction().getTxId()+"] Exception on parsing (IDataSet To Stream).", e);
				}
			}
			
			// Unlike the reader, this rethrows any RuntimeException unchanged and wraps only
			// checked exceptions.
			if( e instanceof RuntimeException)
				throw (RuntimeException)e;
			else
				throw new RuntimeException( "Exception on parsing (IDataSet To Stream).", e);
			
		}
	} 


	/**
	 * Always writes exactly recordCount records. Records beyond those held in rs are filled by one
	 * empty record, created once and reused. Returns the last recorded split offset, or the
	 * incoming lastPosition if none was recorded, so the caller can carry it forward.
	 */
	private static int transformRecordSetToStream(String parentFqId, IRecordSetMetaData rsmd, IRecordSet rs, int recordCount, String encoding, PaddableDataOutputStream out, Log logger, List positionList, int splitSize, int lastPosition) 
		throws IOException
	{
		int currPosition = 0 ;
		
		String myFqId = (parentFqId == null ? rsmd.getId() : (parentFqId + "." + rsmd.getId()));

		List fieldList = rsmd.getFieldMetaDataList();

		// A missing record set becomes an empty one with headers, so getRecordCount() is 0 and
		// every written record is the empty record.
		if( rs == null) {
			rs = new RecordSet( rsmd.getId());
			rs.addHeaders( FlatUtil.makeRecordHeader( fieldList));
		}
		int fieldLength = fieldList.size();

		IRecord emptyRecord = null;

		for( int i=0 ; i<recordCount ; i++) {

			// 데이터가 있으면 데이터만큼 처리 / 없으면 null로 채움
			IRecord record;
			// For example, recordCount 5 with 3 stored records writes records 0 to 2 from rs, then
			// the same empty record for positions 3 and 4.
			if( i < rs.getRecordCount())
				record = rs.getRecord(i);
			else {
				if( emptyRecord == null)  {
					record = getEmptyRecord( rs, fieldLength);
					emptyRecord = record;
				} else
					record = emptyRecord;
			}
			IRecord record1 = record;

			for( int j=0 ; j<fieldLength ; j++) {

				Object metadata = fieldList.get(j);
				if( metadata instanceof FieldMetaData) {
					
					
					currPosition = FlatTransformerUtil.writeOneFieldToStream( myFqId + "[" + i + "]",positionList,splitSize,lastPosition, (FieldMetaData)metadata, null, record1, out, logger);
					if(currPosition  != -1 ){
						lastPosition = currPosition;
					}



				} else if( metadata instanceof IRecordSetMetaData) {
					IRecordSetMetaData childRsmd = (IRecordSetMetaData)metadata;

					// The child record set is fetched by column index, matching how the reader
					// stores it at column j.
					IRecordSet childRs = record1.getRecordSet(j);

					// 레코드셋 카운트 산출
					int childRecordCount = getRecordCount(childRsmd, record1, logger);

					// The current lastPosition is passed down, so split distances are measured
					// continuously across nesting levels.
					currPosition = transformRecordSetToStream( myFqId + "[" + i + "]", childRsmd, childRs, childRecordCount, encoding, out, logger,positionList,splitSize,lastPosition);
					if(currPosition  != -1 ){
						lastPosition = currPosition;
					}
					

				} else {
					// Unlike the reader, which skips unknown entries inside a record, the writer
					// rejects them.
					throw new RuntimeException("IoMetaData error. Invalid class=" + metadata.getClass() + "");
				}
			}
		}

		return lastPosition;
	}

	
	/**
	 * Overload with conversion on and no parent id.
	 */
	public static Object readOneFieldFromStream(FieldMetaData fmd,
			DataInputStream in, byte[] readBuffer, IDataSet dataSet,
			IRecord record, String encoding, Log logger) {
		return readOneFieldFromStream(fmd, in, readBuffer, dataSet, record, encoding, logger, false);
	}

	/**
	 * Overload with no parent id, so the field's own id is used in messages.
	 */
	public static Object readOneFieldFromStream(FieldMetaData fmd, DataInputStream in, byte[] readBuffer, IDataSet dataSet, IRecord record, String encoding, Log logger, boolean doNotConvert) {
		
		return readOneFieldFromStream(null, fmd, in, readBuffer, dataSet, record, encoding, logger, doNotConvert);
	}
	
	/**
	 * Reads one field according to its declared type and returns a typed value, or a String when
	 * doNotConvert is set. A length reference is looked up in dataSet when record is null and in
	 * record when dataSet is null. If both are non-null, the value stays null and the length check
	 * fails.
	 */
	public static Object readOneFieldFromStream(String parentFqId, FieldMetaData fmd, DataInputStream in, byte[] readBuffer, IDataSet dataSet, IRecord record, String encoding, Log logger, boolean doNotConvert) {

		String myFqId = (parentFqId == null ? fmd.getId() : (parentFqId + "." + fmd.getId()));

		Object fieldValue;
		try {
			// With doNotConvert, the raw text is returned without padding removal or numeric
			// parsing.
			if( "BigDecimal".equalsIgnoreCase( fmd.getType())) {

				if(doNotConvert){
					fieldValue = FlatUtil.readString( in, readBuffer, fmd.getLengthFixed(), false, encoding);
				}else{
					fieldValue = FlatUtil.readBigDecimal( in, readBuffer, 0, fmd.getLengthFixed(), fmd.getPadding(), fmd.getPadChar());
				}

			} else if( "string".equalsIgnoreCase( fmd.getType()) || "byteArray".equals(fmd.getType())) {

				// lengthFixed -1 means the length is taken from the field named by lengthRef, -99
				// means the field runs to the end of the stream, and any other value is a fixed
				// byte length.
				if( fmd.getLengthFixed() == -1) {
					String lengthRefValue =null;
					if( record == null){
						lengthRefValue = dataSet.getField(fmd.getLengthRef());
					}else if( dataSet == null){
						lengthRefValue = record.get(fmd.getLengthRef());
					}

					int lengthRefValueInt = -1;
					if( !FlatUtil.isNullOrEmpty(lengthRefValue) ) {
						try{
							// For example, " 12 " gives 12 after trim, while a non-numeric value
							// leaves -1 and the check below raises the error.
							lengthRefValueInt = Integer.parseInt(lengthRefValue.trim());
						}catch( NumberFormatException e) {
							//길이가 아닌 경우에대해서는 별도 처리를 안함(-1에서 에러처리)	
						}
					}


					if(lengthRefValueInt < 0){
						throw new RuntimeException("LengthRef value incorrect. [id=" + myFqId + ", ref=" + fmd.getLengthRef() + ", value=" + lengthRefValue + "]");
					}					
					
					if(doNotConvert){
						fieldValue = FlatUtil.readString( in, readBuffer, lengthRefValueInt, false, encoding);
					}else{						
						if( "string".equalsIgnoreCase( fmd.getType()))
							fieldValue = FlatUtil.readString( in, readBuffer, lengthRefValueInt, fmd.getPadding(), fmd.getPadChar(), encoding);
						else	// byteArray인 경우
							fieldValue = FlatUtil.readByteArray(in, 0, lengthRefValueInt);
					}

				} else if( fmd.getLengthFixed() == -99) {
					// A reference combined with the read-to-end marker is a contradictory layout,
					// so it is rejected.
					if( !FlatUtil.isNullOrEmpty(fmd.getLengthRef()))
						throw new RuntimeException("LengthRef value incorrect. [id=" + myFqId + ", fixedLength=" + fmd.getLengthFixed() + ", ref=" + fmd.getLengthRef() + "]");

					if(doNotConvert){
						// new String without a charset uses the platform default when no encoding
						// is given.
						fieldValue = (encoding == null ? new String(FlatUtil.readByteArrayFully(in, readBuffer) ) : new String(FlatUtil.readByteArrayFully(in, readBuffer),encoding));
					}else{
						if( "string".equalsIgnoreCase( fmd.getType()))
							fieldValue = FlatUtil.readStringFully( in, readBuffer, fmd.getPadding(), fmd.getPadChar(), encoding);
						else	// byteArray 인 경우
							fieldValue = FlatUtil.readByteArrayFully(in, readBuffer);
					}
				} else {
					if(doNotConvert){
						fieldValue = FlatUtil.readString( in, readBuffer, fmd.getLengthFixed(), false, encoding);
					}else{	
						if( "string".equalsIgnoreCase( fmd.getType()))
							fieldValue = FlatUtil.readString( in, readBuffer, fmd.getLengthFixed(), fmd.getPadding(), fmd.getPadChar(), encoding);
						else	// byteArray 인 경우
							fieldValue = FlatUtil.readByteArray(in, 0, fmd.getLengthFixed());					
					}
				}

			} else if( "varString".equalsIgnoreCase( fmd.getType()) || "varBinary".equals(fmd.getType())) {

				// A -1 prefix stands for a null value, matching the writer's varBinary and,
				// presumably, varString encoding; values below -1 are rejected.
				int strLength = FlatUtil.readInt(in);
				if( strLength < -1)
					throw new RuntimeException("strLength is incorrect. [id=" + myFqId + ", Length=" + strLength + "]");
				else if( strLength == -1)
					fieldValue = null;
				else {
					if(doNotConvert){
						fieldValue = FlatUtil.readString( in, readBuffer, strLength, false, encoding);
					}else{						
						if( "varString".equalsIgnoreCase( fmd.getType()))
							fieldValue = FlatUtil.readString( in, readBuffer, strLength, encoding);
						else	// varBinary 인 경우
							fieldValue = FlatUtil.readByteArray(in, 0, strLength);
					}
				}
			} else {

				// Numeric types: "asc" means the number is stored as fixed-width text, and
				// anything else means binary via FlatUtil.readShort and its siblings.
				if( "asc".equalsIgnoreCase( fmd.getDataTypeAscBin())) {

					if(doNotConvert){
						fieldValue = FlatUtil.readString( in, readBuffer, fmd.getLengthFixed(), false);
					}else{					
						// Parse failures from the wrapper constructors are NumberFormatExceptions,
						// which are RuntimeExceptions, so they propagate unwrapped through the
						// catch below.
						String numStr = FlatUtil.readNumber( in, readBuffer, 0, fmd.getLengthFixed(), fmd.getPadding(), fmd.getPadChar());
						if( "short".equals(fmd.getType()))
							fieldValue = new Short(numStr);
						else if( "int".equals(fmd.getType()))
							fieldValue = new Integer(numStr);
						else if( "long".equals(fmd.getType()))
							fieldValue = new Long(numStr);
						else if( "double".equals(fmd.getType()))
							fieldValue = new Double(numStr);
						else if( "float".equals(fmd.getType()))
							fieldValue = new Float(numStr);
						else
							throw new RuntimeException( "field's type incorrect. [id=" + myFqId + ", type=" + fmd.getType() + "]");
					}
				} else {

					if( "short".equals(fmd.getType())){
						// Binary values have no length metadata; doNotConvert only turns the typed
						// value into its decimal string.
						fieldValue = new Short(FlatUtil.readShort(in));
						if(doNotConvert){
							fieldValue =  fieldValue.toString();	
						}
					}else if( "int".equals(fmd.getType())){
						fieldValue = new Integer(FlatUtil.readInt(in));
						if(doNotConvert){
							fieldValue =  fieldValue.toString();	
						}						
					}else if( "long".equals(fmd.getType())){
						fieldValue = new Long(FlatUtil.readLong(in));
						if(doNotConvert){
							fieldValue =  fieldValue.toString();	
						}						
					}else if( "double".equals(fmd.getType())){
						fieldValue = new Double(FlatUtil.readDouble(in));
						if(doNotConvert){
							fieldValue =  fieldValue.toString();	
						}						
					}else if( "float".equals(fmd.getType())){
						fieldValue = new Float(FlatUtil.readFloat(in));
						if(doNotConvert){
							fieldValue =  fieldValue.toString();	
						}						
					}else
						throw new RuntimeException("Field type incorrect. [id=" + myFqId + ", type=" + fmd.getType() + ", asc/bin=" + fmd.getDataTypeAscBin() + "].");
				}
			}
		} catch( RuntimeException e){
			// RuntimeExceptions, including the layout errors above, keep their own message;
			// checked exceptions such as I/O failures are wrapped with the field id, type and
			// asc/bin flag.
			throw e;
		}catch( Exception e) {
			throw new RuntimeException("Error on reading field. [id=" + myFqId + ", type=" + fmd.getType() + ", asc/bin=" + fmd.getDataTypeAscBin() + "]", e);
		}

		if( logger != null && logger.isDebugEnabled())
			logger.debug("[Field read:id=" + myFqId + ", value=" + fieldValue + "]");

		return fieldValue;
	}
	
	/**
	 * 한필드를 출력스트림에 출력한다.
	 * @param positionList 위치 리스트
	 * @param splitSize 분할사이즈
	 * @param lastPosition 이전위치
	 * @param fmd
	 * @param dataSet
	 * @param record
	 * @param out
	 * @param logger
	 * @return 현재위치
	 * @throws IOException
	 */
	public static int writeOneFieldToStream(List positionList, int splitSize, int lastPosition, FieldMetaData fmd, IDataSet dataSet, IRecord record, PaddableDataOutputStream out, Log logger) throws IOException {
		// Delegates with no parent id.
		return writeOneFieldToStream(null, positionList, splitSize, lastPosition, fmd, dataSet, record, out, logger);
	}
	
	/**
	 * 한필드를 출력스트림에 출력한다.
	 * @param parentFqId 부모의 uniqueId
	 * @param positionList 위치 리스트
	 * @param splitSize 분할사이즈
	 * @param lastPosition 이전위치
	 * @param fmd
	 * @param dataSet
	 * @param record
	 * @param out
	 * @param logger
	 * @return 현재위치
	 * @throws IOException
	 */
	public static int writeOneFieldToStream( String parentFqId, List positionList, int splitSize, int lastPosition, FieldMetaData fmd, IDataSet dataSet, IRecord record, PaddableDataOutputStream out, Log logger) 
		throws IOException
	{

		// The field is written first, then its end offset is tested against the split rule. For
		// example, with splitSize 100 and lastPosition 200, an output size of 305 gives 105 ≥ 100,
		// so 305 is added and returned. A size of 250 returns -1.
		writeOneFieldToStream(parentFqId,fmd,dataSet,record,out,logger);

		if(positionList!=null){
			out.flush();
			int length = out.size();

			if(  ((length - lastPosition ) >= splitSize)) {
				positionList.add(new Integer(length));
				return length;					
			}			
		}
		
		return -1;
	}	
	

	
	/**
	 * 한필드를 출력스트림에 출력한다.
	 * @param fmd
	 * @param dataSet
	 * @param record
	 * @param out
	 * @param logger
	 * @throws IOException
	 */
	public static void writeOneFieldToStream(FieldMetaData fmd, IDataSet dataSet, IRecord record, PaddableDataOutputStream out, Log logger) throws IOException {
		// Delegates with no parent id, without split tracking.
		writeOneFieldToStream(null, fmd, dataSet, record, out, logger);
	}
	

	/**
	 * 한필드를 출력스트림에 출력한다.
	 * @param parentFqId 부모레코드셋의 uniqueId
	 * @param fmd
	 * @param dataSet
	 * @param record
	 * @param out
	 * @param logger
	 * @throws IOException
	 */
	public static void writeOneFieldToStream( String parentFqId, FieldMetaData fmd, IDataSet dataSet, IRecord record, PaddableDataOutputStream out, Log logger) 
		throws IOException
	{
		// The byteArray and varBinary types are handled first and return early. All other types
		// resolve a length, and possibly a fraction length, and then format the value. Values come
		// from record when it is non-null, otherwise from dataSet.
		String myFqId = (parentFqId == null ? fmd.getId() : (parentFqId + "." + fmd.getId()));
		try {
			if( "byteArray".equalsIgnoreCase( fmd.getType())) {
				
				byte[] byteArrayFieldValue = (byte[])(record != null ? record.getObject(fmd.getId()) : dataSet.getObjectField(fmd.getId()));
				// A null array counts as length 0, so it passes only when the expected length is 0
				// or the layout reads to the end.
				int byteArrayRealLength = (byteArrayFieldValue == null ? 0 : byteArrayFieldValue.length);
				
				// Read-to-end fields write whatever bytes are present, with no length check.
				if(fmd.getLengthFixed() == -99) {
					
					if(!FlatUtil.isNullOrEmpty(fmd.getLengthRef())){
						throw new RuntimeException("LengthRef value incorrect. [id=" + myFqId + ", fixedLength=" + fmd.getLengthFixed() + ", ref=" + fmd.getLengthRef() + "]");
					}
					
				}else{
					
					int lengthFixed = fmd.getLengthFixed(); 
					String lengthRefValue = null;

					if(lengthFixed == -1){
						if( record == null){
							lengthRefValue = dataSet.getField(fmd.getLengthRef());
						}else if( dataSet == null){
							lengthRefValue = record.get(fmd.getLengthRef());
						}
						
						int lengthRefValueInt = -1;
						if( !FlatUtil.isNullOrEmpty(lengthRefValue) ) {
							try{
								lengthRefValueInt = Integer.parseInt(lengthRefValue.trim());
							}catch( NumberFormatException e) {
								//길이가 아닌 경우에대해서는 별도 처리를 안함(-1에서 에러처리)	
							}
						}

						if(lengthRefValueInt < 0){
							throw new RuntimeException("LengthRef value incorrect. [id=" + myFqId + ", ref=" + fmd.getLengthRef() + ", value=" + lengthRefValue + "]");
						}else{
							lengthFixed = lengthRefValueInt;
						}
					}
					
					// byteArray data is never padded or truncated; for example, a fixed length of
					// 8 with a 6-byte value throws.
					if( lengthFixed != byteArrayRealLength ){
						throw new RuntimeException("byteArray data length mismatch. [id=" + myFqId + ", real-length=" + byteArrayRealLength + ", length=" +  fmd.getLengthFixed() + ", length-ref=" + fmd.getLengthRef()  +", length-ref-value=" + lengthRefValue + "]");
					}
				}
				
				// byteArray 출력
				if(byteArrayRealLength > 0){
					out.write(byteArrayFieldValue);
				}

				if( logger != null && logger.isDebugEnabled())
					logger.debug("[Writing field:Id=" + myFqId + ", Value=<byteArray:length=" + byteArrayRealLength + ">]");
				return;
				
			}else if( "varBinary".equalsIgnoreCase( fmd.getType())) {
				
				byte[] byteArrayFieldValue = (byte[])(record != null ? record.getObject(fmd.getId()) : dataSet.getObjectField(fmd.getId()));
				// Writes the int length prefix, or -1 for null, which the reader turns back into
				// null.
				out.writeInt( byteArrayFieldValue == null ? -1 : byteArrayFieldValue.length);

				// byteArray가 null이 아닌 경우에는 출력
				if(byteArrayFieldValue != null) {
					out.write(byteArrayFieldValue);
				}
				
				if( logger != null && logger.isDebugEnabled())
					logger.debug("[Writing field:Id=" + myFqId + ", Value=<varBinary:length=" + (byteArrayFieldValue != null ? byteArrayFieldValue.length : 0)  + ">]");
				return;
			}
		}catch(Exception e) {
			// Every failure in the two byte branches, including the length errors thrown above, is
			// wrapped again with the field id.
			throw new RuntimeException("Error on writing byte[] field. id=" + myFqId, e);
		}
		
		int lengthFixed = -1;
		int lengthFixedPointUnderLength = 0; //소숫점아래의 길이

		// Without a reference, the metadata supplies the total length and fraction digits. With
		// one, the referenced value may carry both, as in "10.2".
		if( FlatUtil.isNullOrEmpty(fmd.getLengthRef())) {
			lengthFixed = fmd.getLengthFixed();
			lengthFixedPointUnderLength = fmd.getLengthFixedPointUnderLength();
		} else {
			String lengthFixedStr = null;
			
			if( record != null) {
				lengthFixedStr = record.get( fmd.getLengthRef());
				// NumberUtils.isNumber returns false for null, empty and non-numeric text, so all
				// three are rejected here.
				if(!NumberUtils.isNumber(lengthFixedStr)){
					RuntimeException re = new RuntimeException("LengthRef value incorrect. [id=" + myFqId + ", recordSetId=" + record.getRecordSet().getId() + ", ref=" + fmd.getLengthRef() + ", value=" + lengthFixedStr + "]");
					if( logger != null && logger.isErrorEnabled())
						logger.error(re.getMessage());
					throw re;
				}
				
			}else {
				lengthFixedStr = dataSet.getField( fmd.getLengthRef());
				if(!NumberUtils.isNumber(lengthFixedStr)){
					RuntimeException re = new RuntimeException("LengthRef value incorrect. [id=" + myFqId + ", ref=" + fmd.getLengthRef() + ", value=" + lengthFixedStr + "]");
					if( logger != null && logger.isErrorEnabled())
						logger.error(re.getMessage());
					throw re;
				}
			}

			// For example, "10.2" gives length 10 with 2 fraction digits, "10." gives length 10
			// with 0 fraction digits, and "10" gives length 10.
			int idx = lengthFixedStr.indexOf('.');
			if(idx>0){
				lengthFixed = Integer.parseInt(lengthFixedStr.substring(0, idx));
				if(lengthFixedStr.length() > idx+1){
					lengthFixedPointUnderLength = Integer.parseInt(lengthFixedStr.substring(idx+1));
				}
			}else{
				lengthFixed = Integer.parseInt(lengthFixedStr);
			}
		}

		String fieldValue = null;
		
		Object logValue = null;
		if( "BigDecimal".equalsIgnoreCase( fmd.getType())) {
			
			Object value = record != null ? record.getObject(fmd.getId()) : dataSet.getObjectField( fmd.getId());
			// The value is rendered with the fraction digits, then normalized and checked against
			// the total width before padding.
			fieldValue = DataSetUtils.getString(value, lengthFixedPointUnderLength);
			fieldValue = convertNumberToString( fmd, fieldValue, lengthFixed, lengthFixedPointUnderLength);
			
			writeNumberWithPadding( fieldValue, lengthFixed, fmd.getPadding(), (byte)fmd.getPadChar(), out);
			logValue = fieldValue;
			
		} else if( "string".equalsIgnoreCase( fmd.getType())) {
			
			Object value = record != null ? record.getObject(fmd.getId()) : dataSet.getObjectField( fmd.getId());
			fieldValue = DataSetUtils.getString(value);
			
			// 고정 문자열 길이 외에는 자리수 맞춤 출력
			if( lengthFixed == -1 || lengthFixed == -99)
				out.writeString( fieldValue);
			else {
				if( fmd.getPadding() == 0 ) // 좌측채움
					out.writeStringWithLPadding( fieldValue, lengthFixed, (byte)fmd.getPadChar());
				else	// 우측채움
					out.writeStringWithRPadding( fieldValue, lengthFixed, (byte)fmd.getPadChar());
			}
			logValue = fieldValue;
			
		} else if( "varString".equalsIgnoreCase( fmd.getType())) {
			
			Object value = record != null ? record.getObject(fmd.getId()) : dataSet.getObjectField( fmd.getId());
			fieldValue = DataSetUtils.getString(value);
			
			// The string is written with an int length prefix, the layout the reader expects for
			// varString.
			out.writeStringWithIntLength( fieldValue);
			logValue = fieldValue;
			
		} else {
			
			// Text numerics share the BigDecimal path: normalize, check width, pad.
			if( "asc".equalsIgnoreCase( fmd.getDataTypeAscBin())) {
				
				Object value = record != null ? record.getObject(fmd.getId()) : dataSet.getObjectField( fmd.getId());
				fieldValue = DataSetUtils.getString(value, lengthFixedPointUnderLength);
				fieldValue = convertNumberToString( fmd, fieldValue, lengthFixed, lengthFixedPointUnderLength);
				
				writeNumberWithPadding( fieldValue, lengthFixed, fmd.getPadding(), (byte)fmd.getPadChar(), out);
				logValue = fieldValue;
				
			} else {
				
				// Binary numerics are written at their natural size, ignoring any length metadata.
				if( "short".equals(fmd.getType())) {
					
					short value = record != null ? record.getShort(fmd.getId()) : dataSet.getShortField( fmd.getId());
					out.writeShort( value);
					logValue = value;
					
				} else if( "int".equals(fmd.getType())) {
					
					int value = record != null ? record.getInt(fmd.getId()) : dataSet.getIntField( fmd.getId());
					out.writeInt( value);
					logValue = value;
					
				} else if( "long".equals(fmd.getType())) {
					
					long value = record != null ? record.getLong(fmd.getId()) : dataSet.getLongField( fmd.getId());
					out.writeLong( value);
					logValue = value;
					
				} else if( "double".equals(fmd.getType())) {
					
					double value = record != null ? record.getDouble(fmd.getId()) : dataSet.getDoubleField( fmd.getId());
					out.writeDouble( value);
					logValue = value;
					
				} else if( "float".equals(fmd.getType())) {
					
					float value = record != null ? record.getFloat(fmd.getId()) : dataSet.getFloatField( fmd.getId());
					out.writeFloat( value);
					logValue = value;
					
				} else
					throw new RuntimeException("field's type incorrect [Id=" + myFqId + ", Type=" + fmd.getType() + "].");				
			}			
		}
		
		if( logger != null && logger.isDebugEnabled()) {
			logger.debug("[Writing field:Id=" + myFqId + ", Value=" + logValue + "]");
		}
	}



	
	/**
	 * Pads a normalized number to length bytes. With left fill, a negative sign is kept in front
	 * of the fill, so "-42" at length 6 with '0' becomes "-" plus "42" padded to 5, giving
	 * "-00042". The value must be non-empty; convertNumberToString never returns an empty string.
	 */
	private static void writeNumberWithPadding( String value, int length, int padding, byte padChar, PaddableDataOutputStream out) 
		throws IOException
	{
		// 음수인 경우 한자리는 부호를 위해 비워두고 채운다.
		if( value.charAt(0) == '-') {
			if( padding == 0) {
				out.write('-');
				out.writeStringWithLPadding( value.substring(1), length-1, padChar);
			} else
				out.writeStringWithRPadding( value, length, padChar);
		} else {
			if( padding == 0)
				out.writeStringWithLPadding( value, length, padChar);
			else
				out.writeStringWithRPadding( value, length, padChar);
		}
	}

	/**
	 * Trims the value, maps null or blank to "0", then fixes the fraction part by truncation, not
	 * rounding. For example, "12.3456" with 2 digits gives "12.34", "7" with 3 digits gives
	 * "7.000", and "12.5" with 0 digits gives "12". The result, including sign and point, must fit
	 * fieldLength; a shorter result is returned unpadded.
	 */
	public static String convertNumberToString( FieldMetaData fmd, String fieldValue, int fieldLength, int fieldPointUnderLength) {
		// 널이거나 공백으면 0으로 처리
		if (fieldValue != null) {
			fieldValue = fieldValue.trim();
		}
		fieldValue = (FlatUtil.isNullOrEmpty(fieldValue) ? "0" : fieldValue);

		// 소수점 아래 자리수 설정에 따라서 자리수를 맞춰준다.
		int pointIdx = fieldValue.indexOf(".");
		if(fieldPointUnderLength > 0){
			
			// 7 is only the initial capacity; the builder grows as needed.
			StringBuilder sb = new StringBuilder(7);
			if(pointIdx >=0){
				sb.append(fieldValue.substring(0,pointIdx));
				sb.append(".");
				int fieldValueFractionLen = 0;
				for(int i=pointIdx+1;i<fieldValue.length();i++){
					fieldValueFractionLen++;
					sb.append(fieldValue.charAt(i));
					// Stops copying once the required number of digits is reached, which drops
					// extra digits instead of rounding them.
					if(fieldValueFractionLen >= fieldPointUnderLength ){
						break;
					}
				}
				
				if(fieldValueFractionLen < fieldPointUnderLength){
					// getZeroString receives a positive count here, because this branch runs only
					// when digits are missing.
					sb.append(getZeroString(fieldPointUnderLength - fieldValueFractionLen));		
				}
			}else{
				sb.append(fieldValue);
				sb.append(".");
				sb.append(getZeroString(fieldPointUnderLength));												
			}
			fieldValue = sb.toString();
		}else{
			fieldValue = ( pointIdx == -1 ? fieldValue : fieldValue.substring(0, pointIdx));
		}

		
		// 길이가 짧으면 처리하지 않고 그대로 리턴한다.
		// Zero Padding은 여기서 하지 않는다.
		if( fieldValue.length() > fieldLength)
			throw new RuntimeException("Number value [" + fieldValue + "] is longer than FieldMetaData's length(" + fmd.getId() + "," + fieldLength + ")");
		return fieldValue;
	}
	


	/**
	 * Uses the fixed count from the metadata unless a count reference is set. In that case the
	 * referenced top-level field is parsed, and a null or non-integer value raises an error.
	 * Negative results are returned as is; the reader rejects them, and the writer's loop then
	 * writes no records.
	 */
	public static int getRecordCount( IRecordSetMetaData rsmd, IDataSet dataSet, Log logger) {
		int recordCount = -1;

		if( FlatUtil.isNullOrEmpty(rsmd.getRecordCountRef()))
			recordCount = rsmd.getRecordCount();
		else {
			try {
				recordCount = Integer.parseInt( dataSet.getField(rsmd.getRecordCountRef()));
			} catch(Exception e) {
				if( logger != null && logger.isErrorEnabled())
					logger.error("RecordCount value incorrect. [RecordSetId=" + rsmd.getId() + ", ref=" + rsmd.getRecordCountRef() + ", value=" + dataSet.getField(rsmd.getRecordCountRef()) + "]");
				throw new RuntimeException("RecordCount value incorrect. [RecordSetId=" + rsmd.getId() + ", ref=" + rsmd.getRecordCountRef() + ", value=" + dataSet.getField(rsmd.getRecordCountRef()) + "]");
			}
		}

		return recordCount;
	}

	/**
	 * Record-level counterpart of the data-set variant; the count is read with record.getInt, and
	 * any exception it throws becomes a "RecordCount value incorrect" error.
	 */
	public static int getRecordCount( IRecordSetMetaData rsmd, IRecord record, Log logger) {
		int recordCount = -1;

		if( FlatUtil.isNullOrEmpty(rsmd.getRecordCountRef()))
			recordCount = rsmd.getRecordCount();
		else {
			try {
				recordCount = record.getInt(rsmd.getRecordCountRef());
			} catch(Exception e) {
				if( logger != null && logger.isErrorEnabled())
					logger.error("RecordCount value incorrect. [RecordSetId=" + rsmd.getId() + ", ref=" + rsmd.getRecordCountRef() + ", value=" + record.getObject(rsmd.getRecordCountRef()) + "]");
				throw new RuntimeException("RecordCount value incorrect. [RecordSetId=" + rsmd.getId() + ", ref=" + rsmd.getRecordCountRef() + ", value=" + record.getObject(rsmd.getRecordCountRef()) + "]");
			}
		}

		return recordCount;
	}

	/**
	 * Resolves a field length from lengthFixed, or from the referenced field of the record when
	 * one is given and of the data set otherwise. Any parse failure, including a null value,
	 * becomes a "LengthRef value incorrect" error.
	 */
	public static int getFieldLength( FieldMetaData fmd, IDataSet dataSet, IRecord record, Log logger) {
		int fieldLength = -1;

		if( FlatUtil.isNullOrEmpty( fmd.getLengthRef()))
			fieldLength = fmd.getLengthFixed();
		else {
			if( record != null) {
				String fieldLengthStr = record.get( fmd.getLengthRef());
				try {
					fieldLength = Integer.parseInt( fieldLengthStr);
				} catch(Exception e) {
					RuntimeException re = new RuntimeException("LengthRef value incorrect. [FieldId=" + fmd.getId() + ", RecordSetId=" + record.getRecordSet().getId() + ", ref=" + fmd.getLengthRef() + ", value=" + fieldLengthStr + "]");
					if( logger != null && logger.isErrorEnabled())
						logger.error(re.getMessage());
					throw re;
				}

			} else {
				String fieldLengthStr = dataSet.getField( fmd.getLengthRef());
				try {
					fieldLength = Integer.parseInt( dataSet.getField( fmd.getLengthRef()));
				} catch(Exception e) {
					RuntimeException re = new RuntimeException("LengthRef value incorrect. [FieldId=" + fmd.getId() + ", ref=" + fmd.getLengthRef() + ", value=" + fieldLengthStr + "]");
					if( logger != null && logger.isErrorEnabled())
						logger.error(re.getMessage());
					throw re;
				}
			}
		}

		return fieldLength;
	}

	/**
	 * A bracketed list of hex bytes, such as "[0x0D, 0x0A]", gives bytes 13 and 10; each entry
	 * needs a 0x or 0X prefix, or an exception is thrown. Any other text is returned as its bytes
	 * in the platform default charset, and null returns null.
	 */
	public static byte[] parseTrailerBytes(String trailer) {
        byte[] trailerBytes = null;

        if( trailer != null) {
	        trailer = trailer.trim();
	
	        if( trailer.startsWith("[")) {
	        	String tmp = trailer.substring( 1, trailer.lastIndexOf("]"));
	        	String[] charList = tmp.split(",");
	        	trailerBytes = new byte[charList.length];
	        	for( int i=0 ; i<charList.length ; i++) {
	        		String char1 = charList[i].trim();
	        		if( char1.startsWith("0x") || char1.startsWith("0X"))
	        			trailerBytes[i] = Integer.valueOf(char1.substring(2), 16).byteValue();
	        		else
	        			throw new RuntimeException("tailer value is incorrect. [" + trailer + "]");
	        	}
	
	        } else
	        	trailerBytes = trailer.getBytes();
        }

        return trailerBytes;
	}

	/**
	 * For example, 3 returns "000" from the table and 12 builds twelve zeros; 0 returns "".
	 * Callers pass only non-negative counts.
	 */
	private static String getZeroString(int length) {
		if(ZEROS.length > length){
			return ZEROS[length]; 
		}
		StringBuilder sb = new StringBuilder();
		for( int i=0 ; i<length ; i++)
			sb.append("0");
		return sb.toString();
	}

	/**
	 * Returns a fresh record from the record set; the writer then sends its unset values as the
	 * padding and zero defaults of each field type.
	 */
	private static IRecord getEmptyRecord(IRecordSet rs, int length) {

		IRecord record = rs.newRecord();

		return record;
	}


}
