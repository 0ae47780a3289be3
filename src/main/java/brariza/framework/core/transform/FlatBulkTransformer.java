/*
 * Turns a flat fixed-layout request stream into a data set, and builds the flat response for it,
 * optionally splitting large response user data into several packets.
 * transformRequestToValueObject looks up the method metadata by transaction id and stores it in
 * the context. transformHeaderBodyToResponse reads that metadata back and serializes the user data
 * into a pooled buffer or a temporary file. When split positions are recorded, it sends each chunk
 * with its own header through the split sender, then returns a header-only dummy packet. Pooled
 * byte arrays are borrowed and always returned in finally blocks, and the temporary file is
 * deleted there too.
 */
package brariza.framework.core.transform;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.component.IRecordSetMetaData;
import brariza.framework.core.component.internal.FieldMetaData;
import brariza.framework.core.component.internal.RecordSetMetaData;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.framework.core.util.BufferReuseByteArrayOutputStream;
import brariza.framework.core.util.ByteArrayWrap;
import brariza.framework.core.util.PaddableDataOutputStream;

/**
 * 플랫 대용량 Transformer Bulk 처리를 지원하는 플랫 Transformer.
 * 
 * <p>
 * 대용량 처리를 위해 하나의 응답을 여러개로 나눠서 return 가능합니다.
 * 1. 각각의 응답을 보낼 경우 BulkFlatSplitSender 가 필요.
 * 2. 각각의 응답을 보낼 떄 응답의 User Data 부분에 정해진 size 만큼 임시 저장. 
 */
public class FlatBulkTransformer extends FlatTransformer {
    // 1 건의 데이터를 보낼 sender.
    private IFlatBulkSplitSender flatBulkSplitSender;
    // User Data 를 나눠서 보낼 경우 나누어지는 데이터 size.
    private int userDataSplitSize;
    // User Data 를 나눠서 보낼 개수 제한. 0 이하 무제한.
    private int userDataSplitIndexLimit;
    // User Data 를 나눠서 보낼 임시 파일 사용 여부.
    private boolean tempFileUsing;
    // tempFileUsing == true 이면 사용되는 임시파일 디렉터리.
    private String tempFileDir;
    
    /**
     * Configuration arrives through the setters below, and init must run afterwards so that split
     * mode can check for its sender.
     */
    public FlatBulkTransformer() {}
    
    /**
     * 초기설정을 합니다.
     */
    public void init() {
        super.init();
        super.prepare();
        
        logger.info("user data split size        : " + userDataSplitSize);
        logger.info("user data split index limit : " + userDataSplitIndexLimit);
        logger.info("split flat data sender      : " + flatBulkSplitSender);
        
        // Splitting is on only when the split size is positive, and then a sender is required
        // because each chunk is pushed through it. With a size of zero or less, no position list
        // is created and every response goes out as one packet.
        if(userDataSplitSize > 0) { // 대용량 Bulk 처리
            initFlatBulkSplitSender();
            // Neither the setter nor the registry supplied a sender, so init fails here instead of
            // failing later when the first chunk is sent.
            if(flatBulkSplitSender == null) {
                throw new RuntimeException("Can not regist flatBulkSplitSender.");
            }
        }
    }
    
    /**
     * 할당할 Sender 설정.
     * @param flatBulkSplitSender 할당할 Sender
     */
    public void setFlatBulkSplitSender(IFlatBulkSplitSender flatBulkSplitSender) {
        this.flatBulkSplitSender = flatBulkSplitSender;
    }
    
    /**
     * User Data 를 나눠서 보낼 경우 나누어지는 데이터 size 설정.
     * @param userDataSplitSize 할당할 size 값
     */
    public void setUserDataSplitSize(int userDataSplitSize) {
        this.userDataSplitSize = userDataSplitSize;
    }
    
    /**
     * User Data 를 나눠서 보낼 개수 제한 설정.
     * @param userDataSplitIndexLimit 할당할 개수 제한 값
     */
    public void setUserDataSplitIndexLimit(int userDataSplitIndexLimit) {
        this.userDataSplitIndexLimit = userDataSplitIndexLimit;
    }
    
    /**
     * User Data 를 나눠서 보낼 임시 파일 사용 여부를 설정한다.
     * @param tempFileUsing 임시 파일 사용 여부
     */
    public void setTempFileUsing(boolean tempFileUsing) {
        this.tempFileUsing = tempFileUsing;
    }
    
    /**
     * tempFileUsing 가 true 일경우 사용되는 임시파일 디렉터리를 설정한다.
     * @param tempFileDir 임시파일 디렉터리
     */
    public void setTempFileDir(String tempFileDir) {
        this.tempFileDir = tempFileDir;
    }
    
    /**
     * Stream을 IValueObject로 빌드한다.
     * @param onlineCtx
     * @param in 처리할 입력 stream
     * @return 지정된 Method에서 Meta 정보를 이용해서 파싱한 데이터셋
     */
    public IValueObject transformRequestToValueObject(IOnlineContext onlineCtx, DataInputStream in) {
        prepare();
        byte[] readBuffer = null;
        
        try {
            // The buffer comes from the shared pool and goes back in the finally block, whether
            // parsing succeeds or fails.
            readBuffer = byteArrayMemoryPool.getByteArray(2048);

            // The metadata is keyed by transaction id, and an unknown id is reported with message
            // code SKFE4011 before any input is read.
            IMethodMetaData mmd = cmdRegistry.getMethodMetaData(onlineCtx.getTransaction().getTxId());
            if(mmd == null) {
                throw new SystemRuntimeException("SKFE4011", new String[]{onlineCtx.getTransaction().getTxId()});
            }
            
            // Stored in the context so transformHeaderBodyToResponse can read it back. A response
            // built without this step finds no metadata and writes no user data.
            onlineCtx.setAttribute("brariza.method.metadata", mmd);
            
            if(transformLogger.isDebugEnabled()) {
                transformLogger.debug("\n==================== FlatBulkTransformer transformRequestToValueObject ===================");
            }
            
            return FlatTransformerUtil.transformStreamToDataSet(onlineCtx, in, 
                    mmd.getInputIoMetaData(), userDataSizeMismatchError, encoding, readBuffer, transformLogger);
        } catch(Exception e) {
            if(logger.isErrorEnabled()) {
                logger.error("[" + onlineCtx.getTransaction().getRequestId() + "] [" + onlineCtx.getTransaction().getTxId() + "] Exception on parsing request data.", e);
            }
            
            // Coded framework exceptions pass through unchanged so their message id survives.
            // Anything else is wrapped as SKFS5010.
            if(e instanceof BaseRuntimeException) {
                throw (BaseRuntimeException)e;
            }
            
            throw new SystemRuntimeException("SKFS5010", new String[]{e == null ? null : e.getMessage()}, e);
        } finally {
            byteArrayMemoryPool.returnByteArray(readBuffer);
        }
    }
    
    /**
     * Header 와 User Data 로 Response 데이터를 생성한다.
     * @param onlineCtx Context 객체.
     * @param valueObject Value Object
     * @return Response Data
     */
    protected ByteArrayWrap transformHeaderBodyToResponse(IOnlineContext onlineCtx, IValueObject valueObject) {
        // Declared outside the try so the finally block can return the pooled buffers and close
        // and delete the temporary file on every path.
        byte[] userDataBuffer = null;
        byte[] headerBuffer = null;
        ByteArrayWrap responseByteArrayWrap = null;
        File tempFile = null;
        DataInputStream tempFileDIn = null;
        
        try {
            if(onlineCtx == null)
                throw new RuntimeException("IOnlineContext is null.");
            
            boolean parsingUserData = false;
            
            if(valueObject.getResultMessage() == null)
                throw new RuntimeException("Value Object (or IDataSet) must have a Message");
            
            // User data is written for a result status of 1, or for any status when error-response
            // padding is enabled.
            if(valueObject.getResultMessage().getStatus() == 1 || userDataPaddingForErrorResponse) {
                parsingUserData = true;
            }
            
            IDataSet dataSet = (IDataSet)valueObject;
            IMethodMetaData mmd = (IMethodMetaData)onlineCtx.getAttribute("brariza.method.metadata");
            
            // User Data 기록 여부 체크.
            parsingUserData = parsingUserData && (mmd != null) && isForceWriteUserData(onlineCtx);
            
            List splitPositionList = null;
            int userDataLength = 0;
            BufferReuseByteArrayOutputStream userDataBOut = null;
            PaddableDataOutputStream userDataPOut = null;
            
            ////////////////////////////////////////////////////////////////
            // User Data 파싱 부분 시작.
            ////////////////////////////////////////////////////////////////
            if(parsingUserData) {
                FileOutputStream userDataFOut = null;
                
                try {
                    // 대용량 처리용 split position list 설정.
                    if(userDataSplitSize > 0) {
                        splitPositionList = new ArrayList();
                    }
                    
                    // 임시 파일 설정.
                    if(tempFileUsing) {
                        // The fixed-length estimate decides where the data goes. With a split size
                        // of 3000, an estimate of 10000 sends the data to a temporary file, while
                        // an estimate of 2000 keeps it in a memory buffer.
                        long fixedLengthTotalAbount = getFixedLengthTotalAbount(mmd.getOutputIoMetaData().getFlMetaDataList(), dataSet);

                        if(userDataSplitSize > 0 && fixedLengthTotalAbount >= userDataSplitSize) {
                            // Failure to create or open the file is ignored on purpose, because
                            // the null check below then falls back to the memory buffer.
                            try {
                                tempFile = createTempFile(onlineCtx);
                                userDataFOut = new FileOutputStream(tempFile);
                                userDataPOut = new PaddableDataOutputStream(new BufferedOutputStream(userDataFOut), encoding);
                            } catch(Exception e) {}
                            
                        }
                    }
                    
                    // 임시파일을 사용하지 않거나 문제가 발생할 경우 기존 buffer 방식으로 처리.
                    if(userDataFOut == null || userDataPOut == null) {
                        // The pooled buffer is requested at totalLengthAbout bytes and returned in
                        // the outer finally block.
                        userDataBuffer = byteArrayMemoryPool.getByteArray(totalLengthAbout);
                        userDataBOut = new BufferReuseByteArrayOutputStream(userDataBuffer);
                        userDataPOut = new PaddableDataOutputStream(userDataBOut, encoding);
                    }
                    
                    // 설정 관련 attributes 정보 추가.
                    onlineCtx.setAttribute(FlatConstants.BULK_FLAT_SPLIT_POSITION_LIST, splitPositionList); // 잘려진 index 위치.
                    // The list and split length are published in the context only while the data
                    // set is serialized. Any split offsets added during serialization end up in
                    // this list.
                    onlineCtx.setAttribute(FlatConstants.BULK_FLAT_SPLIT_LENGTH, new Integer(userDataSplitSize)); // 한 건 데이터로 잘려서 전송될 length.
                    
                    if(transformLogger.isDebugEnabled()) {
                        transformLogger.debug("\n==================== FlatBulkTransformer transformHeaderBodyToResponse ===================");
                    }
                    
                    FlatTransformerUtil.transformDataSetToStream(onlineCtx, dataSet, mmd.getOutputIoMetaData(), encoding, userDataPOut, transformLogger);
                    
                    userDataPOut.flush();
                    // The byte count written, read after the flush, is the same whether the target
                    // is the file or the memory buffer.
                    userDataLength = userDataPOut.size();
                } finally {
                    // The two split attributes are removed even on failure, so they do not leak
                    // into header writing or later use of the context.
                    onlineCtx.removeAttribute(FlatConstants.BULK_FLAT_SPLIT_POSITION_LIST);
                    onlineCtx.removeAttribute(FlatConstants.BULK_FLAT_SPLIT_LENGTH);
                    if(userDataFOut != null) {
                        try {
                            userDataFOut.close();
                        } catch(Exception e) {}
                    }
                }
            }
            ////////////////////////////////////////////////////////////////
            // User Data 파싱 부분 끝.
            ////////////////////////////////////////////////////////////////
            
            onlineCtx.setAttribute(FlatConstants.USERDATA_LENGTH, new Integer(userDataLength));
            
            Map onlineCtxAttributesAll = onlineCtx.getAttributesAll();
            
            // The header buffer is also pooled. It is reused for every chunk header and reset
            // after each one.
            headerBuffer = byteArrayMemoryPool.getByteArray(headerLengthAbout);
            BufferReuseByteArrayOutputStream hdrBOut = new BufferReuseByteArrayOutputStream(headerBuffer);
            PaddableDataOutputStream hdrPOut = new PaddableDataOutputStream(hdrBOut, encoding);
            
            // 임시파일을 사용할 경우 임시파일에 대한 stream 설정.
            if(tempFileUsing && tempFile != null && tempFile.isFile() && tempFile.exists()) {
                try {
                    tempFileDIn = new DataInputStream(new BufferedInputStream(new FileInputStream(tempFile)));
                } catch(Exception e) {}
            }
            
            // User Data 가 Split 되는 경우 Split 수만큼 Copy.
            if(splitPositionList != null && splitPositionList.size() > 0) {
                // The total length is appended as the final boundary so the last chunk runs to the
                // end. For example, positions [4000, 9000] with 12000 bytes become [4000, 9000,
                // 12000], which gives chunks 0–4000, 4000–9000 and 9000–12000.
                splitPositionList.add(new Integer(userDataLength));
                
                int offset = 0;
                int length = 0;
                int positionSize = splitPositionList.size();

                // 최대 전송 카운트 제한
                if(userDataSplitIndexLimit > 0 && positionSize > userDataSplitIndexLimit) {
                    throw new RuntimeException("Exceeded the limit of split.(limit:" + userDataSplitIndexLimit + ",current:" + positionSize + ")");
                }
                
                int position = 0;
                boolean finish = false;
                
                for(int i = 0; i < positionSize; i++) {
                    position = ((Integer)splitPositionList.get(i)).intValue();
                    // The chunk length is the distance from the previous boundary, so the
                    // positions must increase for the lengths to be positive.
                    length = position - offset;
                    finish = false;

                    // Only the last chunk is marked FINISH. All earlier chunks carry START.
                    if(i + 1 == positionSize) {
                        finish = true;
                    }
                    
                    // The index and status are put into the attribute map handed to the header
                    // writer, so each chunk header can carry its own values.
                    onlineCtxAttributesAll.put(FlatConstants.BULK_FLAT_SPLIT_INDEX, new Integer(i));
                    onlineCtxAttributesAll.put(FlatConstants.BULK_FLAT_SPLIT_STATUS, finish ? FlatConstants.BULK_FLAT_SPLIT_STATUS_FINISH : FlatConstants.BULK_FLAT_SPLIT_STATUS_START);
                    
                    ByteArrayWrap bodyByteArrayWrap;
                    
                    // File mode copies each chunk with readFully, which relies on the chunks being
                    // read in the same order as the offsets. Buffer mode wraps a slice of the
                    // buffer without copying.
                    if(tempFileDIn != null) {
                        byte[] buff = new byte[length];
                        tempFileDIn.readFully(buff);
                        bodyByteArrayWrap = new ByteArrayWrap(buff);
                    } else {
                        bodyByteArrayWrap = new ByteArrayWrap(userDataBOut.getByteArray(), offset, length);
                    }
                    
                    // Each header is written for the current chunk's body into the reused header
                    // stream.
                    headerParser.writeHeader(onlineCtxAttributesAll, dataSet.getResultMessage(), bodyByteArrayWrap, hdrPOut, 2);
                    ByteArrayWrap splitData = makeResponseByteArrayWrap(hdrBOut, bodyByteArrayWrap);

                    if(transformLogger.isDebugEnabled()) {
                        transformLogger.debug(FlatUtil.printBytesDataToHex(splitData, "Response Data bulk split index :" + i));
                    }
                    
                    // Every chunk is sent here before the method returns. A failure in the sender
                    // aborts the remaining chunks and surfaces as a wrapped exception.
                    flatBulkSplitSender.execute(onlineCtxAttributesAll, splitData);
                    offset = position;
                    // The reset makes the next header start at byte 0 of the reused buffer instead
                    // of being appended after this one.
                    hdrBOut.reset();
                }

                // 데이터 전송 완료 된 경우 Dummy 데이터 전송.
                if(logger.isInfoEnabled()) {
                    logger.info("[" + onlineCtx.getTransaction().getRequestId() + "] [" + onlineCtx.getTransaction().getTxId() + "] " + "RESPONSE DATA SPLIT SIZE=" + positionSize);
                }
                
                // After all chunks are sent, the returned packet is a DUMMY header with an empty
                // body.
                onlineCtxAttributesAll.put(FlatConstants.BULK_FLAT_SPLIT_STATUS, FlatConstants.BULK_FLAT_SPLIT_STATUS_DUMMY);
                
                ByteArrayWrap bodyByteArrayWrap = new ByteArrayWrap(EMPTY_BYTES, 0, 0);
                headerParser.writeHeader(onlineCtxAttributesAll, dataSet.getResultMessage(), bodyByteArrayWrap, hdrPOut, 2);
                onlineCtx.setAttribute(FlatConstants.TR_TYPE, FlatConstants.TR_TYPE_RESPONSE);
                responseByteArrayWrap = makeResponseByteArrayWrap(hdrBOut, bodyByteArrayWrap);
            } else {
                ByteArrayWrap bodyByteArrayWrap;                
                
                if(tempFileDIn != null) {
                    byte[] buff = new byte[userDataLength];
                    tempFileDIn.readFully(buff);
                    bodyByteArrayWrap = new ByteArrayWrap(buff);
                } else if(userDataBOut != null) {
                    bodyByteArrayWrap = new ByteArrayWrap(userDataBOut.getByteArray(), 0, userDataLength);
                } else {
                    bodyByteArrayWrap = new ByteArrayWrap(EMPTY_BYTES, 0, userDataLength);
                }
                
                headerParser.writeHeader(onlineCtxAttributesAll, dataSet.getResultMessage(), bodyByteArrayWrap, hdrPOut, 2);
                onlineCtx.setAttribute(FlatConstants.TR_TYPE, FlatConstants.TR_TYPE_RESPONSE);
                responseByteArrayWrap = makeResponseByteArrayWrap(hdrBOut, bodyByteArrayWrap);
            }
        } catch(Exception e) {
            // Exceptions carrying a message code keep their id and parameters. All others become
            // SKFS5011.
            if(e instanceof IMessageCoded) {
                IMessageCoded em = (IMessageCoded)e;
                throw new SystemRuntimeException(em.getMessageId(), em.getMessageParams(), e);
            }
            throw new SystemRuntimeException("SKFS5011", new String[]{e == null ? null : e.getMessage()}, e);
        } finally {
            byteArrayMemoryPool.returnByteArray(userDataBuffer);
            byteArrayMemoryPool.returnByteArray(headerBuffer);
            
            // release is called whenever a sender is configured, whether or not any chunk was
            // sent.
            if(flatBulkSplitSender != null) {
                flatBulkSplitSender.release();
            }
            
            if(tempFileDIn != null) {
                try {
                    tempFileDIn.close();
                } catch(IOException ignore) {}
            }
            
            // The read stream is closed before deletion, so the file is no longer held open when
            // it is removed.
            removeTempFile(tempFile);
        }
        
        return responseByteArrayWrap;
    }
    
    /**
     * Response 패킷을 생성합니다.
     * @param hdrBOut Header 가 기록된 stream.
     * @param bodyByteArrayWrap Body Data.
     * @return Response data. 
     */
    private ByteArrayWrap makeResponseByteArrayWrap(BufferReuseByteArrayOutputStream hdrBOut, ByteArrayWrap bodyByteArrayWrap) {
        // The capacity is exactly header + body + trailer. The trailer bytes are counted only when
        // trailer is set, matching the put below.
        ByteBuffer bb = ByteBuffer.allocate(hdrBOut.size() + (bodyByteArrayWrap == null ? 0 : bodyByteArrayWrap.getLength())
                + (trailer == null ? 0 : trailerBytes.length));
       
        // Only the written size is copied, because the pooled header buffer can be larger than the
        // header.
        bb.put(hdrBOut.getByteArray(), 0, hdrBOut.size());
        if(bodyByteArrayWrap != null && bodyByteArrayWrap.getLength() > 0) {
            bb.put(bodyByteArrayWrap.getByteArray(), bodyByteArrayWrap.getOffset(), bodyByteArrayWrap.getLength());
        }
        if(trailer != null) {
            bb.put(trailerBytes);
        }
       
        // The result owns its own array, so it stays valid after the pooled header and user-data
        // buffers are returned in the finally block.
        return new ByteArrayWrap(bb.array());
    }
    
    /**
     * 임시 파일을 생성한다.
     * @param onlineCtx Context 객체.
     * @return 임시 파일. 
     */
    private File createTempFile(IOnlineContext onlineCtx) {
        // The name is built from the directory and the request id. Missing parent directories are
        // created, and the file itself appears when the FileOutputStream opens it.
        File file = new File(getTempFileName(onlineCtx));
        File parent = file.getParentFile();

        if(!parent.exists()) {
            parent.mkdirs();
        }
        
        return file;
    }
    
    /**
     * 임시 파일을 삭제한다.
     * @param file 임시 파일. 
     */
    private void removeTempFile(File file) {
        // A null or already missing file is a no-op, and delete failures are ignored so cleanup
        // never masks the main result.
        try {
            if(file != null && file.isFile() && file.exists()) {
                file.delete();
            }
        } catch(Exception e) {}
    }
    
    /**
     * Response 를 위한 임시 파일명을 생성한다.
     * @param onlineCtx Context 객체.
     * @return 임시 파일명. 
     */
    private String getTempFileName(IOnlineContext onlineCtx) {
        // Two responses with the same request id would map to the same file name.
        return tempFileDir + "/" + onlineCtx.getTransaction().getRequestId() + ".mass";
    }
    
    /**
     * Fixed 길이를 구어오는 메소드
     * @param fmdList FieldMetaData 리스트 값
     * @param dataSet DataSet 값.
     * @return Fixed 길이.
     */
    public long getFixedLengthTotalAbount(List fmdList, IDataSet dataSet) {
        // Adds up the fixed field lengths, counting lengths of -99 and -1 as 0. A record set adds
        // its per-record total times its record count, found recursively. For example, fields of
        // 10 and 20 plus a record set of 3 records at 15 each give 75. A null or empty list gives
        // 0, and entries of other types are skipped.
        long total = 0;

        if(fmdList != null && fmdList.size() > 0) {
            Iterator iter = fmdList.iterator();
            
            while(iter.hasNext()) {
                Object md = iter.next();
                
                if(md instanceof FieldMetaData) {
                    FieldMetaData fmd = (FieldMetaData)md;
                    int length = fmd.getLengthFixed();

                    if(length == -99 || length == -1) {
                        length = 0;
                    }

                    total += length;
                } else if(md instanceof RecordSetMetaData) {
                    IRecordSetMetaData rsmd = (IRecordSetMetaData)md;
                    int recordCount = FlatTransformerUtil.getRecordCount(rsmd, dataSet, null);
                    long length = getFixedLengthTotalAbount(rsmd.getFieldMetaDataList(), dataSet); 

                    if(length == -99 || length == -1) {
                        length = 0;
                    }
                    
                    total += length * recordCount;
                }
            }
        }
        
        return total;
    }
    
    /**
     * 설정된 Sender 가 없으면 ComponentRegistry 에서 조회한다.
     */
    private void initFlatBulkSplitSender() {
        // A sender set through the setter wins. The registry is consulted only when none was set,
        // and the field stays null if the registry has no such component.
        if(flatBulkSplitSender == null) {
            if(ComponentRegistry.hasComponent("nc.core.IFlatBulkSplitSender")) {
                flatBulkSplitSender = (IFlatBulkSplitSender)ComponentRegistry.lookup("nc.core.IFlatBulkSplitSender");
            }
        }
    }
}
