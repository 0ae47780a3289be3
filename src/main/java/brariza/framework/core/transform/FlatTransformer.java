/*
 * Converts between fixed-layout flat byte messages and DataSet value objects for a front-end
 * channel. Framing and all header work go to the pluggable IFlatHeaderParser, while body fields
 * are read and written by FlatTransformerUtil against the I/O metadata that cmdRegistry returns
 * for the transaction id. transformRequestToValueObject stores that metadata in the online context
 * under "brariza.method.metadata", and the response path reads it back from there. The request
 * must therefore be transformed on the same context first for a response body to be written.
 * Working buffers are borrowed from byteArrayMemoryPool and handed back in finally blocks.
 */
package brariza.framework.core.transform;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.framework.core.service.front.IByteArrayMemoryPool;
import brariza.framework.core.service.front.IFrontDataTransformer;
import brariza.framework.core.util.BufferReuseByteArrayOutputStream;
import brariza.framework.core.util.ByteArrayWrap;
import brariza.framework.core.util.PaddableDataOutputStream;

import org.apache.commons.logging.Log;

/**
 * This transformer can convert generic flat format data to DataSet
 * object and revert. So this can be used for various flat format data
 * protocol.
 *
 * <br/>
 * The trailer attribute, if set, is appended to the end of every
 * response message.
 *
 */
public class FlatTransformer implements IFrontDataTransformer {

    /**
     * 길이가 0인 byte array. user data 가 없을 때 매번 생성하는 비용를 줄이는 용도로 사용
     */
    protected final static byte[] EMPTY_BYTES = new byte[0];

    /**
     * Reads whole frames, pre-scans them, parses incoming headers, builds blank headers and writes
     * response headers; this class does no header byte handling itself.
     */
    protected IFlatHeaderParser headerParser;

    /**
     * Looked up by transaction id to get the method metadata whose input and output I/O metadata
     * drive body parsing and body writing.
     */
    protected IBizComponentMetaDataRegistry cmdRegistry;

    /**
     * Supplies the scratch buffers for request reading and response building; every buffer taken
     * here is passed to returnByteArray in a finally block.
     */
    protected IByteArrayMemoryPool byteArrayMemoryPool;

    /**
     * Character encoding handed to FlatTransformerUtil when reading the request and to each
     * PaddableDataOutputStream when writing the response.
     */
    protected String encoding;

    /**
     * Size requested from the pool for the header buffer, used by both response builders.
     */
    protected int headerLengthAbout;

    /**
     * Size requested from the pool for the user data (body) buffer when a response body is
     * written.
     */
    protected int totalLengthAbout;

    /**
     * 에러 응답에 대해서도 userData를 패딩처리할 것인가?
     */
    protected boolean userDataPaddingForErrorResponse;

    /**
     * Stored trimmed by setTrailer; a non-null value is what makes the response builders append
     * trailerBytes.
     */
    protected String trailer;

    /**
     * setTrailer sets this together with trailer, which the builders rely on when they test
     * trailer and then read these bytes.
     */
    protected byte[] trailerBytes;

    /**
     * 유저 데이터 전문이 정의된 길이보다 길때 에러를 발생시킬것인가? true 로 설정 시 에러 발생
     * 
     */
    protected boolean userDataSizeMismatchError;

    /**
     * Framework log for errors; filled lazily by prepare() while it is null.
     */
    protected Log logger;

    /**
     * Debug log for field-level transform tracing, also filled by prepare(); the response builders
     * use it without calling prepare() themselves, so they depend on a public entry point having
     * run it.
     */
    protected Log transformLogger;

    /**
     * initialize (does nothing)
     */
    public void init() {
    }

    /**
     * destroy (does nothing)
     */
    public void destroy() {
    }

    /**
     * @return Encoding
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * @param encoding Encoding
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * @return IFlatHeaderParser
     */
    public IFlatHeaderParser getHeaderParser() {
        return headerParser;
    }

    /**
     * @param headerParser IFlatHeaderParser
     */
    public void setHeaderParser(IFlatHeaderParser headerParser) {
        this.headerParser = headerParser;
    }

    /**
     * @return IByteArrayMemoryPool
     */
    public IByteArrayMemoryPool getByteArrayMemoryPool() {
        return byteArrayMemoryPool;
    }

    /**
     * @param byteArrayMemoryPool IByteArrayMemoryPool
     */
    public void setByteArrayMemoryPool(IByteArrayMemoryPool byteArrayMemoryPool) {
        this.byteArrayMemoryPool = byteArrayMemoryPool;
    }

    /**
     * @return headerLengthAbout int
     */
    public int getHeaderLengthAbout() {
        return headerLengthAbout;
    }

    /**
     * @param headerLengthAbout int
     */
    public void setHeaderLengthAbout(int headerLengthAbout) {
        this.headerLengthAbout = headerLengthAbout;
    }

    /**
     * @return totalLengthAbout int
     */
    public int getTotalLengthAbout() {
        return totalLengthAbout;
    }

    /**
     * @param totalLengthAbout int
     */
    public void setTotalLengthAbout(int totalLengthAbout) {
        this.totalLengthAbout = totalLengthAbout;
    }

    /**
     * @return boolean
     */
    public boolean isUserDataPaddingForErrorResponse() {
        return userDataPaddingForErrorResponse;
    }

    /**
     * @param userDataPaddingForErrorResponse boolean
     */
    public void setUserDataPaddingForErrorResponse(boolean userDataPaddingForErrorResponse) {
        this.userDataPaddingForErrorResponse = userDataPaddingForErrorResponse;
    }

    /**
     * @return Returns the cmdRegistry.
     */
    public IBizComponentMetaDataRegistry getCmdRegistry() {
        return cmdRegistry;
    }

    /**
     * @param cmdRegistry The cmdRegistry to set.
     */
    public void setCmdRegistry(IBizComponentMetaDataRegistry cmdRegistry) {
        this.cmdRegistry = cmdRegistry;
    }

    /**
     * Return String trailer.
     *
     * @return String
     */
    public String getTrailer() {
        return trailer;
    }

    /**
     * @param trailer String
     */
    public void setTrailer(String trailer) {
        // A null argument is ignored, so an earlier trailer cannot be cleared through this setter.
        if (trailer != null) {
            // Only the stored string is trimmed; the bytes below are parsed from the argument as
            // given.
            this.trailer = trailer.trim();
            this.trailerBytes = FlatTransformerUtil.parseTrailerBytes(trailer);
        }
    }

    /**
     * @return byte[]
     */
    public byte[] getTrailerBytes() {
        return trailerBytes;
    }

    /**
     * @param userDataSizeMismatchError boolean
     */
    public void setUserDataSizeMismatchError(boolean userDataSizeMismatchError) {
        this.userDataSizeMismatchError = userDataSizeMismatchError;
    }

    /**
     * @return boolean
     */
    public boolean isUserDataSizeMismatchError() {
        return userDataSizeMismatchError;
    }

    /**
     * Lazily fetches both loggers from LogManager; parseHeader and the two working transform entry
     * points call it first so later code can use logger and transformLogger directly.
     */
    protected void prepare() {
        if (logger == null) {
            logger = LogManager.getFwkLog();
        }
        if (transformLogger == null) {
            transformLogger = LogManager.getTransformLogger();
        }
    }

    /**
     * Read all bytes array as ByteArrayWrap format.
     */
    public ByteArrayWrap readTotalData(DataInputStream in) throws IOException {
        return headerParser.readTotalData(in);
    }

    /**
     * Delegates pre-scanning of the total data to the header parser.
     */
    public void preScanTotalData(ByteArrayWrap totalData) throws IOException {
        headerParser.preScanTotalData(totalData);
    }

    /**
     * Parse stream data and transform to header.<br/>
     *
     * @return Map header object
     * @throws IOException Parsing exception or I/O exception
     */
    public Map parseHeader(DataInputStream in) throws IOException {
        prepare();
        Map headers = headerParser.parseHeader(in);
        return headers;
    }

    /**
     * Make blank header for server receives
     * invalid header (like noise channel exception) from client<br/>
     *
     * @return Map blank header object
     */
    public Map makeBlankHeader() {
        return headerParser.makeBlankHeader();
    }

    /**
     * Transform request data to IValueObject through IOnlineContext,
     * IBizComponentMetaDataRegistry. Major part of work can be done by
     * FlatTransformerUtil.transformStreamToDataSet.
     */
    public IValueObject transformRequestToValueObject(IOnlineContext onlineCtx, DataInputStream in) {
        prepare();

        byte[] readBuffer = null;
        try {
            // 2048-byte scratch buffer lent to the field reader; it goes back to the pool in the
            // finally block even when parsing fails.
            readBuffer = byteArrayMemoryPool.getByteArray(2048);

            // Missing metadata stops the request with message SKFE4011 carrying the transaction
            // id, before any body bytes are read.
            IMethodMetaData mmd = cmdRegistry.getMethodMetaData(onlineCtx.getTransaction().getTxId());
            if (mmd == null) {
                throw new SystemRuntimeException("SKFE4011", new String[] {onlineCtx.getTransaction().getTxId()});
            }
            // Saved in the context so transformHeaderBodyToResponse can find the output layout for
            // the same transaction.
            onlineCtx.setAttribute("brariza.method.metadata", mmd);
            if (transformLogger.isDebugEnabled()) transformLogger.debug("\n==================== FlatTransformer transformRequestToValueObject ===================");

            return FlatTransformerUtil.transformStreamToDataSet(onlineCtx, in, mmd.getInputIoMetaData(), userDataSizeMismatchError, encoding, readBuffer, transformLogger);
        } catch (Exception e) {
            if (logger.isErrorEnabled()) logger.error("[" + onlineCtx.getTransaction().getRequestId() + "] [" + onlineCtx.getTransaction().getTxId()
                + "] Exception on parsing request data.", e);
            // Exceptions of the framework's BaseRuntimeException type pass through unchanged;
            // anything else, including an IOException from the stream, is wrapped in a plain
            // RuntimeException.
            if (e instanceof BaseRuntimeException) {
                throw (BaseRuntimeException) e;
            }
            throw new RuntimeException("Exception on parsing request data.", e);
        } finally {
            byteArrayMemoryPool.returnByteArray(readBuffer);
        }
    }

    /**
     * Transform Value Object to Response Stream. After attempting to
     * convert to header + body response, if fails, it change response
     * as error contents and return it. <br/>
     */
    public ByteArrayWrap transformValueObjectToResponse(IOnlineContext onlineCtx, IValueObject valueObject) {
        prepare();
        try {
            // First attempt: a full response with header, a body as allowed by status and flags,
            // and the trailer.
            return transformHeaderBodyToResponse(onlineCtx, valueObject);
        } catch (Exception e) {
            if (logger.isErrorEnabled()) logger.error("Cannot convert to response data. ", e);

            // Change to Error Response Contents
            DataSet errords = new DataSet();
            if (e instanceof IMessageCoded) {
                IMessageCoded em = (IMessageCoded) e;
                errords.setResultMessage(0, em.getMessageId(), em.getMessageParams(), e);
            } else {
                errords.setResultMessage(0, "SKFS1048", new String[] {e.toString(), getClass().getName()}, e);
            }

            // Try to through error contents with header-body style
            try {
                // Second attempt through the header-body path; a body is written here only if the
                // status check or userDataPaddingForErrorResponse selects one, and it is then
                // filled from the empty DataSet.
                return transformHeaderBodyToResponse(onlineCtx, errords);
            } catch (Exception ee) {
                if (logger.isErrorEnabled()) logger.error(
                    "[" + onlineCtx.getTransaction().getRequestId() + "] [" + onlineCtx.getTransaction().getTxId() + "] Cannot convert to error response data. ", ee);
                // Last resort: header and trailer only, skipping the method metadata and the body
                // writer, so a failure in body formatting cannot block this reply.
                return transformHeaderOnlyToResponse(onlineCtx, errords);
            }
        }
    }

    /**
     * 지원하지 않음.
     */
    public ByteArrayWrap transformValueObjectToResponse(IOnlineContext onlineCtx, IValueObject requestObject, IValueObject responseObject) {
        throw new UnsupportedOperationException();
    }

    /**
     * Builds a response of header plus optional trailer and no body. The returned wrap holds a
     * copy of the header stream's bytes, sized to what was written.
     */
    protected ByteArrayWrap transformHeaderOnlyToResponse(IOnlineContext onlineCtx, IValueObject valueObject) {
        byte[] headerBuffer = null;
        try {
            headerBuffer = byteArrayMemoryPool.getByteArray(headerLengthAbout);
            BufferReuseByteArrayOutputStream hdrBOut = new BufferReuseByteArrayOutputStream(headerBuffer);
            PaddableDataOutputStream hdrPOut = new PaddableDataOutputStream(hdrBOut, encoding);
            // A zero-length body wrap over the header buffer is passed, so no user data
            // accompanies this header; the final argument 2 is the same one the header-body path
            // passes.
            headerParser.writeHeader(onlineCtx.getAttributesAll(), valueObject.getResultMessage(), new ByteArrayWrap(hdrBOut.getByteArray(), 0, 0), hdrPOut, 2);
            if (trailer != null) hdrPOut.write(trailerBytes);
            // hdrBOut.size() is the count actually written; copying out is needed because the
            // pooled buffer is returned in finally and must not be referenced by the response.
            byte[] response = new byte[hdrBOut.size()];
            System.arraycopy(hdrBOut.getByteArray(), 0, response, 0, response.length);
            return new ByteArrayWrap(response);
        } catch (Exception e) {
            if (e instanceof IMessageCoded) {
                IMessageCoded em = (IMessageCoded) e;
                throw new SystemRuntimeException(em.getMessageId(), em.getMessageParams(), e);
            }
            throw new RuntimeException("Exception on converting header response data.", e);
        } finally {
            byteArrayMemoryPool.returnByteArray(headerBuffer);
        }
    }

    /**
     * Builds header, optional body and optional trailer into one exact-size array: decide whether
     * a body is written, render it into a pooled buffer, record its length in the context, write
     * the header with a wrap of that body, then concatenate. valueObject is cast to IDataSet, so
     * any other IValueObject type ends as a ClassCastException wrapped in RuntimeException.
     */
    protected ByteArrayWrap transformHeaderBodyToResponse(IOnlineContext onlineCtx, IValueObject valueObject) {
        byte[] userDataBuffer = null;
        byte[] headerBuffer = null;
        try {
            IDataSet dataSet = (IDataSet) valueObject;
            IMethodMetaData mmd = null;
            boolean userDataWrite = false;

            // A missing result message is rejected up front, since both the status test and the
            // header writer read it.
            if (valueObject.getResultMessage() == null) throw new RuntimeException("Value Object (or IDataSet) must have a Message");

            // Body writing is chosen when the status equals 1, or for any status when
            // userDataPaddingForErrorResponse is set.
            if (valueObject.getResultMessage().getStatus() == 1 || userDataPaddingForErrorResponse) {
                userDataWrite = true;
            }

            // Null when no request transform stored metadata on this context; then no body is
            // written and the length stays 0.
            mmd = (IMethodMetaData) onlineCtx.getAttribute("brariza.method.metadata");

            // Make DataBody (Userdata) to ByteArrayWrap
            int userDataLength = 0;
            BufferReuseByteArrayOutputStream userDataBOut = null;
            PaddableDataOutputStream userDataPOut = null;
            // Besides the status choice, a body needs method metadata and must not be vetoed by
            // the IS_FORCE_WRITE_USER_DATA attribute.
            if (userDataWrite && mmd != null && isForceWriteUserData(onlineCtx)) {
                List fmdList = mmd.getOutputIoMetaData().getFlMetaDataList();
                // Output metadata without a field list is treated as a configuration error for
                // this transaction.
                if (fmdList == null) throw new RuntimeException("MethodMetaData's OutputIOMetadata not found. txid=[" + onlineCtx.getTransaction().getTxId() + "] ");

                userDataBuffer = byteArrayMemoryPool.getByteArray(totalLengthAbout);
                userDataBOut = new BufferReuseByteArrayOutputStream(userDataBuffer);
                userDataPOut = new PaddableDataOutputStream(userDataBOut, encoding);

                if (transformLogger.isDebugEnabled()) transformLogger.debug("\n==================== FlatTransformer transformHeaderBodyToResponse ===================");
                FlatTransformerUtil.transformDataSetToStream(onlineCtx, dataSet, mmd.getOutputIoMetaData(), encoding, userDataPOut, transformLogger);
                // The flush precedes size() so the measured length covers everything the field
                // writer produced.
                userDataPOut.flush();
                userDataLength = userDataPOut.size();
            }
            // Stored before writeHeader runs, since the header writer receives
            // onlineCtx.getAttributesAll(); the value is 0 when no body was written.
            onlineCtx.setAttribute("USERDATA_LENGTH", new Integer(userDataLength));

            headerBuffer = byteArrayMemoryPool.getByteArray(headerLengthAbout);
            BufferReuseByteArrayOutputStream hdrBOut = new BufferReuseByteArrayOutputStream(headerBuffer);
            PaddableDataOutputStream hdrPOut = new PaddableDataOutputStream(hdrBOut, encoding);
            ByteArrayWrap bodyByteArrayWrap;
            if (userDataBOut != null) {
                bodyByteArrayWrap = new ByteArrayWrap(userDataBOut.getByteArray(), 0, userDataLength);
            } else {
                // With no body, the shared EMPTY_BYTES array backs a zero-length wrap, so the
                // header writer gets a non-null wrap in both branches.
                bodyByteArrayWrap = new ByteArrayWrap(EMPTY_BYTES, 0, userDataLength);
            }
            headerParser.writeHeader(onlineCtx.getAttributesAll(), dataSet.getResultMessage(), bodyByteArrayWrap, hdrPOut, 2);
            // The context is marked with TR_TYPE "S" only after the header has been written
            // without error.
            onlineCtx.setAttribute("TR_TYPE", "S");

            int headerLength = hdrBOut.size();
            // Exact sizing, e.g. a 60-byte header, 300 bytes of user data and a 2-byte trailer
            // give a 362-byte buffer whose backing array is returned whole with no spare capacity.
            ByteBuffer bb = ByteBuffer.allocate(trailer == null ? (headerLength + userDataLength) : (headerLength + userDataLength + trailerBytes.length));
            bb.put(hdrBOut.getByteArray(), 0, headerLength);
            // userDataBOut is only read when the length is positive, and a positive length only
            // arises when the body stream was created.
            if (userDataLength > 0) bb.put(userDataBOut.getByteArray(), 0, userDataLength);
            if (trailer != null) bb.put(trailerBytes);

            return new ByteArrayWrap(bb.array());
        } catch (Exception e) {
            // Coded exceptions are rethrown as SystemRuntimeException keeping their message id and
            // parameters; others become a generic RuntimeException.
            if (e instanceof IMessageCoded) {
                IMessageCoded em = (IMessageCoded) e;
                throw new SystemRuntimeException(em.getMessageId(), em.getMessageParams(), e);
            }
            throw new RuntimeException("Exception on converting response data.", e);
        } finally {
            // Both pooled buffers are handed back even on failure; either may still be null if
            // that step was not reached.
            byteArrayMemoryPool.returnByteArray(userDataBuffer);
            byteArrayMemoryPool.returnByteArray(headerBuffer);
        }
    }

    /**
     * True unless the context attribute IS_FORCE_WRITE_USER_DATA holds Boolean false; an absent
     * attribute allows the body. A non-Boolean value fails the cast with ClassCastException.
     */
    protected boolean isForceWriteUserData(IOnlineContext onlineCtx) {
        Boolean value = (Boolean) onlineCtx.getAttribute("IS_FORCE_WRITE_USER_DATA");
        if (value != null && value == false) {
            return false;
        }
        return true;
    }
}
