/*
 * Converts between a byte stream and an IDataSet, laid out by a DataSetSpec. The streams and
 * encoding are set first, and then initialize() wraps them in pout and din, which every later read
 * and write goes through. Writing walks the spec in order: it writes plain fields, and for record
 * sets it writes one record after another, nesting as the spec nests. Reading walks the same spec
 * and builds fields and record sets as it goes. A length or record-count reference therefore
 * resolves against fields already read into the same dataSet or record. All reads share one
 * readBuffer, whose size setReadBufferSize controls.
 */
package brariza.framework.core.transform.m2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.transform.FlatUtil;
import brariza.framework.core.util.PaddableDataOutputStream;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * utility for transform between stream data and dataSet.<br/>
 * put stream data or dataSet and design data about flat file, dataSetTransformer transform between data type.
 */
public class DataSetTransformer {

    /**
     * String for '0'.
     */
    private String[] ZEROS = {"", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000", "000000000", "0000000000"};

    /**
     * encoding.
     */
    private String encoding;

    /**
     * output byte stream.
     */
    private OutputStream outputStream;

    /**
     * input byte stream.
     */
    private InputStream inputStream;

    /**
     * read buffer size.
     */
    private int readBufferSize;

    /**
     * data output stream with padding support.
     */
    private PaddableDataOutputStream pout;

    /**
     * data input stream.
     */
    private DataInputStream din;

    /**
     * logger.
     */
    private Log fwkLog = LogManager.getFwkLog();

    /**
     * read buffer.
     */
    private byte[] readBuffer = new byte[Math.max(readBufferSize, 256)];

    /**
     * to get output stream.
     * @return output stream.
     */
    public OutputStream getOutputStream() {
        return outputStream;
    }

    /**
     * to set output stream.
     * @param outputStream output stream.
     */
    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /**
     * to get input stream.
     * @return input stream.
     */
    public InputStream getInputStream() {
        return inputStream;
    }

    /**
     * to set input stream.
     * @param inputStream input stream.
     */
    public void setInputStream(InputStream inputStream) {
        // Only takes effect for reading once initialize() is called again, since reads go through
        // din, not this field.
        this.inputStream = inputStream;
    }

    /**
     * set input bytes.
     * @param inputData byte input data
     */
    public void setInputBytes(byte[] inputData) {
        // The whole array becomes the input. As with setInputStream, initialize() must follow
        // before reading.
        inputStream = new ByteArrayInputStream(inputData);
    }

    /**
     * set input bytes.
     * @param inputData byte input data
     * @param offset offset
     * @param length length
     */
    public void setInputBytes(byte[] inputData, int offset, int length) {
        // Only bytes offset to offset+length-1 of inputData are read.
        inputStream = new ByteArrayInputStream(inputData, offset, length);
    }

    /**
     * to get encoding.
     * @return encoding.
     */
    public String getEncoding() {
        return encoding;
    }

    /**
     * to set encoding.
     * @param encoding encoding.
     */
    public void setEncoding(String encoding) {
        // Used both by pout for writing strings and by FlatUtil.readString when reading.
        this.encoding = encoding;
    }

    /**
     * get read buffer size.
     * @return int
     */
    public int getReadBufferSize() {
        return readBufferSize;
    }

    /**
     * set read buffer size.
     * @param readBufferSize read buffer size
     */
    public void setReadBufferSize(int readBufferSize) {
        this.readBufferSize = readBufferSize;
        // The buffer is never smaller than 256 bytes. For example, a size of 100 still gives a
        // 256-byte buffer, while 4096 gives 4096. The size sets the chunk size in readFieldBytes
        // and the scratch space for FlatUtil reads.
        this.readBuffer = new byte[Math.max(readBufferSize, 256)];
    }

    /**
     * initialize.
     */
    public void initialize() {
        if (outputStream != null) {
            // With no encoding set, the single-argument constructor is used; otherwise string
            // writes use the given encoding.
            pout = encoding == null ? new PaddableDataOutputStream(outputStream) : new PaddableDataOutputStream(outputStream, encoding);
        }
        if (inputStream != null) {
            din = new DataInputStream(inputStream);
        }
    }

    /**
     * dataSet -> Stream.
     * @param dataSet dataSet.
     * @param dsSpec DataSetSpec
     * @throws IOException IOException
     */
    public void writeDataSetToOut(IDataSet dataSet, DataSetSpec dsSpec) throws IOException {
        // Output layout is exactly the spec order, with fields and record sets interleaved as
        // declared, and there are no separators between them.
        for (ElementSpec spec : dsSpec) {
            if (spec instanceof FieldSpec) {
                writeOneFieldToStream((FieldSpec) spec, dataSet, null);
            } else if (spec instanceof RecordSetSpec) {
                RecordSetSpec rss = (RecordSetSpec) spec;
                // A top-level record set is looked up by its spec id and passed on with the
                // dataSet, so its count reference resolves against dataSet fields.
                IRecordSet rs = dataSet.getRecordSet(rss.getId());
                writeRecordSetToOut(rss, dataSet, null, rs);
            }
        }
    }

    /**
     * record -> Stream.
     * @param rsSpec RecordSetSpec
     * @param record IRecord
     * @throws IOException IOException
     */
    private void writeRecordToOut(RecordSetSpec rsSpec, IRecord record) throws IOException {
        for (ElementSpec spec : rsSpec) {
            if (spec instanceof FieldSpec) {
                writeOneFieldToStream((FieldSpec) spec, null, record);
            } else if (spec instanceof RecordSetSpec) {
                RecordSetSpec rss = (RecordSetSpec) spec;
                // A nested record set is stored as an object value in the parent record under the
                // spec id.
                IRecordSet rs = (IRecordSet) record.getObject(rss.getId());
                // When the record has no such record set, an empty one with the spec's header
                // stands in. writeRecordSetToOut can then still write the number of empty records
                // the count calls for, which keeps the layout fixed.
                if (rs == null) {
                    rs = new RecordSet(rss.getId());
                    rss.makeRecordSetHeader(rs);
                }
                writeRecordSetToOut(rss, null, record, rs);
            }
        }
    }

    /**
     * recordSet -> Stream.
     * @param rsSpec RecordSetSpec
     * @param parentDataSet parentDataSet
     * @param parentRecord parentRecord
     * @param rs IRecordSet
     * @throws IOException IOException
     */
    private void writeRecordSetToOut(RecordSetSpec rsSpec, IDataSet parentDataSet, IRecord parentRecord, IRecordSet rs) throws IOException {
        // The count comes from the spec, not from rs. With a count of 3 and rs holding 1 record,
        // record 0 is written and then two empty records from rs.newRecord(). If rs holds more
        // records than the count, the extra ones are not written.
        int recordCount = getRecordCount(rsSpec, parentDataSet, parentRecord);
        for (int i = 0; i < recordCount; i++) {
            writeRecordToOut(rsSpec, (i < rs.getRecordCount()) ? rs.getRecord(i) : getEmptyRecord(rs));
        }
    }

    /**
     * oneField -> Stream.
     * @param fldSpec FieldSpec
     * @param dataSet dataSet
     * @param record IRecord
     * @throws IOException IOException
     */
    private void writeOneFieldToStream(FieldSpec fldSpec, IDataSet dataSet, IRecord record) throws IOException {
        // byte[] types : BYTEARRAY, VAR_BINARY
        try {
            // BYTEARRAY writes the raw bytes with no length prefix, so the reader must know the
            // length from the spec or a lengthRef.
            if (ElementSpec.TYPE_BYTEARRAY == fldSpec.getType()) {
                byte[] byteArrayFieldValue = (byte[]) ((record != null) ? record.getObject(fldSpec.getId()) : dataSet.getObjectField(fldSpec.getId()));
                pout.write(byteArrayFieldValue);
                if (fwkLog.isDebugEnabled()) {
                    fwkLog.debug("[Writing field:Id=" + fldSpec.getId() + ", Value=<byteArray:length=" + byteArrayFieldValue.length + ">]");
                }
                return;
            } else if (ElementSpec.TYPE_VAR_BINARY == fldSpec.getType()) {
                // The field value must be a byte[]; any other type fails the cast and is wrapped
                // below with the field id.
                byte[] byteArrayFieldValue = (byte[]) ((record != null) ? record.getObject(fldSpec.getId()) : dataSet.getObjectField(fldSpec.getId()));
                // A 4-byte int length prefix comes first, with -1 marking a null value and no
                // bytes following. A 3-byte array writes 3 and then the 3 bytes.
                pout.writeInt((byteArrayFieldValue == null) ? -1 : byteArrayFieldValue.length);
                if (byteArrayFieldValue != null) {
                    pout.write(byteArrayFieldValue);
                }
                if (fwkLog.isDebugEnabled()) {
                    fwkLog.debug("[Writing field:Id=" + fldSpec.getId() + ", Value=<varBinary:length="
                        + ((byteArrayFieldValue == null) ? -1 : byteArrayFieldValue.length) + ">]");
                }
                return;
            }
        } catch (Exception e) {
            // Every exception in the byte[] branches, including IOException and cast failures, is
            // rethrown unchecked with the field id.
            throw new RuntimeException("Error on writing byte[] field. id=" + fldSpec.getId(), e);
        }

        // other types are taken as String values
        String fieldValue = ((record != null) ? record.get(fldSpec.getId()) : dataSet.getField(fldSpec.getId()));
        int lengthFixed = -1; // type decNum
        int lengthFixedPointUnderLength = 0; // type decNum
        // without lengthRef the spec's length is used, otherwise the referenced field's value
        if (FlatUtil.isNullOrEmpty(fldSpec.getLengthRef())) {
            lengthFixed = fldSpec.getLength();
            lengthFixedPointUnderLength = fldSpec.getPointUnderLength();
        } else {
            String lengthFixedStr = null;
            if (record != null) {
                lengthFixedStr = record.get(fldSpec.getLengthRef());// field id (for record)
                // Check that lengthRef is numberic value.
                if (!NumberUtils.isNumber(lengthFixedStr)) {
                    RuntimeException re = new RuntimeException("LengthRef value incorrect. [id=" + fldSpec.getId() + ", recordSetId="
                        + record.getRecordSet().getId() + ", " + "ref=" + fldSpec.getLengthRef() + ", value=" + lengthFixedStr + "]");
                    if (fwkLog.isErrorEnabled()) {
                        fwkLog.error(re.getMessage());
                    }
                    throw re;
                }
            } else {
                lengthFixedStr = dataSet.getField(fldSpec.getLengthRef());// field id (for dataSet)
                // Check that lengthRef is numberic value.
                if (!NumberUtils.isNumber(lengthFixedStr)) {
                    RuntimeException re = new RuntimeException("LengthRef value incorrect. [id=" + fldSpec.getId() + ", " + "ref="
                        + fldSpec.getLengthRef() + ", value=" + lengthFixedStr + "]");
                    if (fwkLog.isErrorEnabled()) {
                        fwkLog.error(re.getMessage());
                    }
                    throw re;
                }
            }
            // The value is split on its first '.'. For example, "10.2" gives length 10 with 2
            // fraction digits, "8." gives length 8 with 0, and "8" gives length 8.
            int idx = lengthFixedStr.indexOf('.');
            if (idx > 0) {
                lengthFixed = Integer.parseInt(lengthFixedStr.substring(0, idx));
                if (lengthFixedStr.length() > idx + 1) {
                    lengthFixedPointUnderLength = Integer.parseInt(lengthFixedStr.substring(idx + 1));
                }
            } else {
                lengthFixed = Integer.parseInt(lengthFixedStr);
            }
        }

        // BIGDECIMAL is tested before the ascii/binary flag, so it is always written as
        // zero-padded ascii text.
        if (ElementSpec.TYPE_BIGDECIMAL == fldSpec.getType()) { // BigDecimal
            fieldValue = convertNumberToString(fldSpec, fieldValue, lengthFixed, lengthFixedPointUnderLength);
            writeNumberWithLPadding(fieldValue, lengthFixed);
        } else if (ElementSpec.TYPE_STRING == fldSpec.getType()) {
            // A length of -1 writes the string unpadded; otherwise it is padded to lengthFixed
            // with the spec's padding char and direction.
            if (lengthFixed == -1) {
                pout.writeString(fieldValue);
            } else {
                if (fldSpec.getPaddingDirection() == ElementSpec.PADDING_LEFT) {
                    pout.writeStringWithLPadding(fieldValue, lengthFixed, (byte) fldSpec.getPaddingChar());
                } else {
                    pout.writeStringWithRPadding(fieldValue, lengthFixed, (byte) fldSpec.getPaddingChar());
                }
            }
        } else if (ElementSpec.TYPE_VAR_STRING == fldSpec.getType()) {
            // STRING and VAR_STRING are tested before the DATA_ASC check, because ascii string
            // specs also carry 'A' and would otherwise be treated as numbers.
            pout.writeStringWithIntLength(fieldValue);
        } else if (ElementSpec.DATA_ASC == fldSpec.getAscBin()) { // ascII Number in Stream
            fieldValue = convertNumberToString(fldSpec, fieldValue, lengthFixed, lengthFixedPointUnderLength);
            writeNumberWithLPadding(fieldValue, lengthFixed);

        } else if (ElementSpec.TYPE_SHORT == fldSpec.getType()) {
            // The binary numbers below write 0 for a null or empty value. Other text fails in the
            // parse and propagates as NumberFormatException.
            pout.writeShort(FlatUtil.isNullOrEmpty(fieldValue) ? 0 : Integer.parseInt(fieldValue));
        } else if (ElementSpec.TYPE_INT == fldSpec.getType()) {
            pout.writeInt(FlatUtil.isNullOrEmpty(fieldValue) ? 0 : Integer.parseInt(fieldValue));
        } else if (ElementSpec.TYPE_LONG == fldSpec.getType()) {
            pout.writeLong(FlatUtil.isNullOrEmpty(fieldValue) ? 0 : Long.parseLong(fieldValue));
        } else if (ElementSpec.TYPE_DOUBLE == fldSpec.getType()) {
            pout.writeDouble(FlatUtil.isNullOrEmpty(fieldValue) ? 0 : Double.parseDouble(fieldValue));
        } else if (ElementSpec.TYPE_FLOAT == fldSpec.getType()) {
            pout.writeFloat(FlatUtil.isNullOrEmpty(fieldValue) ? 0 : Float.parseFloat(fieldValue));
        } else {
            throw new RuntimeException("field's type incorrect [" + fldSpec.getType() + "].");
        }
        if (fwkLog.isDebugEnabled()) {
            fwkLog.debug("[Writing field:Id=" + fldSpec.getId() + ", Value=" + fieldValue + "]");
        }
    }

    /**
     * number 문자열의 소수점 이하 자리수를 맞추고 길이를 검증한다.
     * @param fldSpec FieldSpec
     * @param fieldValue String
     * @param fieldLength int
     * @param fieldPointUnderLength int
     * @return converted String
     */
    private String convertNumberToString(FieldSpec fldSpec, String fieldValue, int fieldLength, int fieldPointUnderLength) {
        // A null or empty value is written as zero, so "" with 2 fraction digits becomes "0.00".
        fieldValue = FlatUtil.isNullOrEmpty(fieldValue) ? "0" : fieldValue;

        // 소수점 이하 자리수 조절
        int pointIdx = fieldValue.indexOf(".");
        // With fraction digits required, the fraction is cut or zero-filled to exactly that count,
        // without rounding. For example, "12.3456" becomes "12.34", "12.3" becomes "12.30", and
        // "12" becomes "12.00".
        if (fieldPointUnderLength > 0) {
            StringBuilder sb = new StringBuilder(7);
            // Digits after the point are copied until the required count is reached, and then the
            // loop stops.
            if (pointIdx >= 0) {
                sb.append(fieldValue.substring(0, pointIdx));
                sb.append(".");
                int fieldValueFractionLen = 0;
                for (int i = pointIdx + 1; i < fieldValue.length(); i++) {
                    fieldValueFractionLen++;
                    sb.append(fieldValue.charAt(i));
                    if (fieldValueFractionLen >= fieldPointUnderLength) {
                        break;
                    }
                }
                if (fieldValueFractionLen < fieldPointUnderLength) {
                    sb.append(getZeroString(fieldPointUnderLength - fieldValueFractionLen));
                }
            } else {
                sb.append(fieldValue).append(".").append(getZeroString(fieldPointUnderLength));
            }
            fieldValue = sb.toString();
        } else {
            // With no fraction digits, any fraction is dropped, not rounded, so "12.9" becomes
            // "12".
            fieldValue = (pointIdx == -1) ? fieldValue : fieldValue.substring(0, pointIdx);
        }
        // 길이 검증
        if (fieldValue.length() > fieldLength) {
            throw new RuntimeException("Number value [" + fieldValue + "] is longer than FieldSpec's length(" + fldSpec.getId() + ","
                + fieldLength + ")");
        }
        return fieldValue;
    }
    
    /**
     * return "000...0" which has <code>length</code> characters.
     * @param length return string's length
     * @return "000..0" string
     */
    private String getZeroString(int length) {
        // Lengths 0 to 10 come from the ZEROS table; 11 or more are built one '0' at a time.
        if (ZEROS.length > length) {
            return ZEROS[length];
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append("0");
        }
        return sb.toString();
    }

    /**
     * number를 '0'으로 LPad해서 쓴다. 음수일 경우 -로 시작하게 한다.
     * @param value String
     * @param length int
     * @throws IOException IOException
     */
    private void writeNumberWithLPadding(String value, int length) throws IOException {
        // The sign is written first and the rest is padded to one less than the length, so the
        // zeros go after the '-'. For example, "-12.30" with length 8 writes "-" followed by
        // "0012.30". Values from convertNumberToString are never empty, so charAt(0) has a
        // character to read.
        if (value.trim().charAt(0) == '-') {
            pout.write('-');
            pout.writeStringWithLPadding(value.substring(1), length - 1, (byte) '0');
        } else {
            pout.writeStringWithLPadding(value, length, (byte) '0');
        }
    }

    /**
     * get empty record.
     * @param rs IRecordSet
     * @return empty IRecord
     */
    private IRecord getEmptyRecord(IRecordSet rs) {
        // Supplies the filler records written when the required count exceeds the records present.
        return rs.newRecord();
    }

    /**
     * get record count from the spec or from the field referenced by recordCountRef.
     * @param rsSpec RecordSetSpec
     * @param dataSet dataSet
     * @param record IRecord
     * @return recordCount
     */
    private int getRecordCount(RecordSetSpec rsSpec, IDataSet dataSet, IRecord record) {
        int recordCount = -1;
        // Without a reference, the spec's own count is used. Otherwise the referenced field is
        // read from the record when one is given, which is the nested case, and from the dataSet
        // for top-level record sets.
        if (FlatUtil.isNullOrEmpty(rsSpec.getRecordCountRef())) {
            recordCount = rsSpec.getRecordCount();
        } else {
            // get recordCountRef value (value of field ref)
            String recordCountRefValue = (record == null) ? dataSet.getField(rsSpec.getRecordCountRef()) : record.get(rsSpec
                .getRecordCountRef());
            try {
                // A null or non-integer reference value fails here, is logged, and is rethrown
                // with the record set id and reference name.
                recordCount = Integer.parseInt(recordCountRefValue);
            } catch (Exception e) {
                if (fwkLog.isErrorEnabled()) {
                    fwkLog.error("RecordCount value incorrect. [" + "RecordSetId=" + rsSpec.getId() + ", ref=" + rsSpec.getRecordCountRef()
                        + ", value=" + recordCountRefValue + "]");
                }
                throw new RuntimeException("RecordCount value incorrect. [" + "RecordSetId=" + rsSpec.getId() + ", ref="
                    + rsSpec.getRecordCountRef() + ", value=" + recordCountRefValue + "]");
            }
        }
        return recordCount;
    }

    /**
     * Stream -> DataSet.
     * @param dsSpec DataSetSpec
     * @return IDataSet
     */
    public IDataSet readDataSetFromIn(DataSetSpec dsSpec) {
        try {
            // Each field is put into dataSet as soon as it is read, so later length and count
            // references can find it.
            IDataSet dataSet = new DataSet();
            for (ElementSpec spec : dsSpec) {
                if (spec instanceof FieldSpec) {
                    FieldSpec fldSpec = (FieldSpec) spec;
                    dataSet.putField(fldSpec.getId(), readOneFieldFromStream(fldSpec, dataSet, null));
                } else if (spec instanceof RecordSetSpec) {
                    readRecordSetFromIn((RecordSetSpec) spec, dataSet, null);
                }
            }
            return dataSet;
        } catch (Exception e) {
            if (fwkLog.isErrorEnabled()) {
                fwkLog.error("Exception on parsing (Stream To IDataSet).", e);
            }
            // BaseRuntimeException passes through unchanged; every other exception is wrapped
            // after the error is logged.
            if (e instanceof BaseRuntimeException) {
                throw (BaseRuntimeException) e;
            }
            throw new RuntimeException("Exception on parsing (Stream To IDataSet).", e);
        }
    }

    /**
     * Stream -> RecordSet.
     * @param rsSpec RecordSetSpec
     * @param parentDataSet parentDataSet
     * @param parentRecord parentRecord
     * @return IRecordSet
     */
    private IRecordSet readRecordSetFromIn(RecordSetSpec rsSpec, IDataSet parentDataSet, IRecord parentRecord) {
        RecordSet rs = new RecordSet(rsSpec.getId());
        // The header is set from the spec before any record is created, so newRecord() builds
        // records with those columns.
        rsSpec.makeRecordSetHeader(rs);
        int recordCount = getRecordCount(rsSpec, parentDataSet, parentRecord);
        // A count can be negative only from a reference value, since writing just skips the loop
        // for a negative count.
        if (recordCount < 0) {
            RuntimeException re = new RuntimeException("RecordCount value incorrect. [" + "RecordSetId=" + rsSpec.getId()
                + ", RecordCount=" + recordCount + "]");
            if (fwkLog.isErrorEnabled()) {
                fwkLog.error(re.getMessage());
            }
            throw re;
        }

        for (int i = 0; i < recordCount; i++) {
            IRecord record = rs.newRecord();
            int j = 0;
            // Values are stored by position j, with fields and nested record sets counted together
            // in spec order. A nested record set is read with this record as parent, so its
            // references resolve against fields earlier in the same record.
            for (ElementSpec elemSpec : rsSpec) {
                if (elemSpec instanceof FieldSpec) {
                    record.set(j++, readOneFieldFromStream((FieldSpec) elemSpec, null, record));
                } else {
                    record.set(j++, readRecordSetFromIn((RecordSetSpec) elemSpec, null, record));
                }
            }
        }

        // Only top-level record sets are put into the dataSet, and only after all their records
        // are read. Nested ones live solely in their parent record's slot.
        if (parentDataSet != null) {
            parentDataSet.putRecordSet(rsSpec.getId(), rs);
        }
        return rs;
    }

    /**
     * get oneField value From Stream.
     * @param fldSpec FieldSpec
     * @param parentDataSet parentDataSet
     * @param parentRecord parentRecord
     * @return Field Object
     */
    private Object readOneFieldFromStream(FieldSpec fldSpec, IDataSet parentDataSet, IRecord parentRecord) {
        Object fieldValue;
        try {
            // The spec's fixed length is used here; lengthRef is not consulted for BIGDECIMAL.
            if (ElementSpec.TYPE_BIGDECIMAL == fldSpec.getType()) {
                // Big Decimal Type
                fieldValue = FlatUtil.readBigDecimal(din, readBuffer, 0, fldSpec.getLength(), fldSpec.getPaddingDirection(), fldSpec
                    .getPaddingChar());
            } else if (ElementSpec.TYPE_STRING == fldSpec.getType() || ElementSpec.TYPE_BYTEARRAY == fldSpec.getType()) {
                // String Type Or ByteArray Type
                if (fldSpec.getLength() == -1) {
                    String lengthRefValue = ((parentRecord == null) ? parentDataSet.getField(fldSpec.getLengthRef()) : parentRecord
                        .get(fldSpec.getLengthRef()));
                    int lengthRefValueInt = -1;
                    try {
                        // The value must parse as a plain non-negative int. A null or non-numeric
                        // value leaves -1, which the check below rejects.
                        lengthRefValueInt = Integer.parseInt(lengthRefValue);
                    } catch (NumberFormatException e) {
                        // stays -1 and is rejected below
                    }
                    if (lengthRefValueInt < 0) {
                        throw new RuntimeException("LengthRef value incorrect. [id=" + fldSpec.getId() + ", " + "ref="
                            + fldSpec.getLengthRef() + ", value=" + lengthRefValue + "]");
                    }
                    if (ElementSpec.TYPE_STRING == fldSpec.getType()) {
                        // Exactly lengthRefValueInt bytes are first pulled from din into memory,
                        // so the field's decoding cannot read past its declared size.
                        fieldValue = FlatUtil.readString(readFieldBytes(lengthRefValueInt), readBuffer, lengthRefValueInt, fldSpec
                            .getPaddingDirection(), fldSpec.getPaddingChar(), encoding);
                    } else {
                        fieldValue = FlatUtil.readByteArray(readFieldBytes(lengthRefValueInt), 0, lengthRefValueInt);
                    }
                } else {
                    // Fixed-length fields are decoded straight from din using the spec's length
                    // and padding.
                    if (ElementSpec.TYPE_STRING == fldSpec.getType()) { // String Type
                        fieldValue = FlatUtil.readString(din, readBuffer, fldSpec.getLength(), fldSpec.getPaddingDirection(), fldSpec
                            .getPaddingChar(), encoding);
                    } else { // ByteArray Type
                        fieldValue = FlatUtil.readByteArray(din, 0, fldSpec.getLength());
                    }
                }
            } else if (ElementSpec.TYPE_VAR_STRING == fldSpec.getType() || ElementSpec.TYPE_VAR_BINARY == fldSpec.getType()) {
                // VARSTRING Type Or VARBINARY Type
                int strLength = FlatUtil.readInt(din);
                // The 4-byte length prefix must not be negative.
                if (strLength < 0) {
                    throw new RuntimeException("strLength is incorrect [" + strLength + "].");
                }

                if (ElementSpec.TYPE_VAR_STRING == fldSpec.getType()) {
                    fieldValue = FlatUtil.readString(readFieldBytes(strLength), readBuffer, strLength, encoding);
                } else {
                    fieldValue = FlatUtil.readByteArray(readFieldBytes(strLength), 0, strLength);
                }
            } else { // NUMBER Type
                // Only the five primitive number types are accepted as ascii here, because
                // BIGDECIMAL was handled above. Each type is parsed from the unpadded digit text
                // that readNumber returns.
                if (ElementSpec.DATA_ASC == fldSpec.getAscBin()) { // ascII Number
                    String numStr = FlatUtil.readNumber(din, readBuffer, 0, fldSpec.getLength(), fldSpec.getPaddingDirection(), fldSpec
                        .getPaddingChar());
                    if (ElementSpec.TYPE_SHORT == fldSpec.getType()) {
                        fieldValue = new Short(numStr);
                    } else if (ElementSpec.TYPE_INT == fldSpec.getType()) {
                        fieldValue = new Integer(numStr);
                    } else if (ElementSpec.TYPE_LONG == fldSpec.getType()) {
                        fieldValue = new Long(numStr);
                    } else if (ElementSpec.TYPE_DOUBLE == fldSpec.getType()) {
                        fieldValue = new Double(numStr);
                    } else if (ElementSpec.TYPE_FLOAT == fldSpec.getType()) {
                        fieldValue = new Float(numStr);
                    } else {
                        throw new RuntimeException("field's type incorrect [" + fldSpec.getType() + "] for asc.");
                    }
                } else { // byte Number
                    // Binary numbers are read with no length from the spec; their byte width comes
                    // from each FlatUtil read call.
                    if (ElementSpec.TYPE_SHORT == fldSpec.getType()) {
                        fieldValue = new Short(FlatUtil.readShort(din));
                    } else if (ElementSpec.TYPE_INT == fldSpec.getType()) {
                        fieldValue = new Integer(FlatUtil.readInt(din));
                    } else if (ElementSpec.TYPE_LONG == fldSpec.getType()) {
                        fieldValue = new Long(FlatUtil.readLong(din));
                    } else if (ElementSpec.TYPE_DOUBLE == fldSpec.getType()) {
                        fieldValue = new Double(FlatUtil.readDouble(din));
                    } else if (ElementSpec.TYPE_FLOAT == fldSpec.getType()) {
                        fieldValue = new Float(FlatUtil.readFloat(din));
                    } else {
                        throw new RuntimeException("Field type incorrect. [id=" + fldSpec.getId() + ", type=" + fldSpec.getType()
                            + ", asc/bin=" + fldSpec.getAscBin() + "].");
                    }
                }
            }
        } catch (IOException e) {
            // IOException, including the EOFException from readFieldBytes, is wrapped with the
            // field id, type and ascii/binary flag.
            throw new RuntimeException("Error on reading field. [id=" + fldSpec.getId() + ", type=" + fldSpec.getType() + ", asc/bin="
                + fldSpec.getAscBin() + "]", e);
        }
        if (fwkLog.isDebugEnabled()) {
            fwkLog.debug("[Field read:id=" + fldSpec.getId() + ", value=" + fieldValue + "]");
        }
        return fieldValue;
    }

    /**
     * read <code>length</code> bytes from the input stream piece by piece, so that memory grows only with the data actually present.
     * @param length number of bytes
     * @return stream over the bytes read
     * @throws IOException IOException
     */
    private DataInputStream readFieldBytes(int length) throws IOException {
        // Chunks use readBuffer, so each chunk is at most its current size. The buffer is shared
        // by all reads on this instance.
        ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.min(length, readBuffer.length));
        // Reads loop because a single read may return fewer bytes than asked. For example, 1000
        // bytes with a 256-byte buffer take at least four reads: 256, 256, 256 and 232. A length
        // of 0 skips the loop and yields an empty stream.
        int remaining = length;
        while (remaining > 0) {
            int n = din.read(readBuffer, 0, Math.min(remaining, readBuffer.length));
            // A negative count means the input ended before the declared length was reached.
            if (n < 0) {
                throw new EOFException();
            }
            bout.write(readBuffer, 0, n);
            remaining -= n;
        }
        // The collected bytes are wrapped as a fresh stream, and the FlatUtil helpers decode the
        // field from it.
        return new DataInputStream(new ByteArrayInputStream(bout.toByteArray()));
    }
}
