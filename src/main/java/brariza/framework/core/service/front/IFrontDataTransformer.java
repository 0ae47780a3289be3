package brariza.framework.core.service.front;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Map;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.util.ByteArrayWrap;

/**
 * The IFrontDataTransformer is interface for I/O data transformation.
 * <p>
 * It provides ways to define particular way to read/write actual data.
 */
public interface IFrontDataTransformer {

    /**
     * The constant string ID for ID string of this component.
     */
    public static final String COMPONENT_ID = "nc.core.IFrontDataTransformer";

    /**
     * Read whole request data.
     *
     * @param din the data input stream
     * @return the request data byte array
     * @throws IOException the IO exception
     */
    public ByteArrayWrap readTotalData(DataInputStream din) throws IOException;

    /**
     * Scan whole message. It is intended that retrieve message length if exists
     * or judge End of Message(EOM).
     *
     * @param totalData the whole message data
     * @throws IOException the IO exception
     */
    public void preScanTotalData(ByteArrayWrap totalData) throws IOException;

    /**
     * Read and parse message header.
     *
     * @param din the data input stream
     * @return the header information map object
     * @throws IOException the IO exception
     */
    public Map parseHeader(DataInputStream din) throws IOException;

    /**
     * Transform request data to {@link IValueObject} object.
     *
     * @param onlineCtx the online context object
     * @param din the data input stream
     * @return the generated value object
     */
    public IValueObject transformRequestToValueObject(IOnlineContext onlineCtx, DataInputStream din);

    /**
     * Transform data set to response-type data.
     *
     * @param onlineCtx the online context object
     * @param rqData the request data
     * @return the response data generated from the given data set
     */
    public ByteArrayWrap transformValueObjectToResponse(IOnlineContext onlineCtx, IValueObject rqData);

    /**
     * Transform data set to response-type data with header information.
     *
     * @param onlineCtx the online context object
     * @param rqData the request data
     * @param header the header information
     * @return the response data generated from the given data set
     */
    public ByteArrayWrap transformValueObjectToResponse(IOnlineContext onlineCtx, IValueObject rqData,
            IValueObject header);

    /**
     * Make blank header.
     *
     * @return the created header information
     */
    public Map makeBlankHeader();

    /**
     * Return the byte array of trailer data.
     *
     * @return the trailer data byte array
     */
    public byte[] getTrailerBytes();

    /**
     * Return the encoding method.
     *
     * @return the encoding method
     */
    public String getEncoding();
}
