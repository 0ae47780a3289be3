/*
 * Streams rows from an iBATIS row-handler callback straight to CSV text on a caller-supplied
 * stream. The first call to handleRow or finish runs prepare, which loads column headers from
 * ResultSetColumnNameHelper, builds a RecordSet, opens a writer in the configured encoding and
 * writes the header line. Later calls reuse that state. Each row becomes one record that is
 * written and then removed at once, so the RecordSet holds at most one record. The setters only
 * shape output if called before the first row, and finish closes the writer.
 */
package brariza.framework.integration.ibatis;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordHeader;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.util.DataSetUtils;
import brariza.framework.core.util.StringUtils;
import brariza.framework.integration.db.internal.ResultSetColumnNameHelper;

/**
 * <pre>
 * CSV 파일 쓰기용 Handler.
 * </pre>
 * @see brariza.framework.integration.ibatis.IFinishRowHandler
 */
public class CSVWriteRowHandler implements IFinishRowHandler {

    private OutputStream out;
    /**
     * Defaults to the JVM file.encoding property and is read only when prepare opens the writer.
     */
    private String encoding = System.getProperty("file.encoding");
    private char dataDelimiter = ',';
    private char lineDelimiter = '\n';
    private char dataWrapperDelimiter = '"';

    /**
     * These stay null until prepare runs. A non-null _recordSet is what marks the header line as
     * already written.
     */
    private OutputStreamWriter _writer;
    private int _recordCount;
    private RecordSet _recordSet;

    /**
     * @param out the stream the CSV data is written to
     */
    public CSVWriteRowHandler(OutputStream out) {
        this.out = out;
    }

    /**
     * 인코딩을 설정한다.
     * @param encoding 인코딩
     */
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    /**
     * 데이터 구분자를 설정한다.
     * @param dataDelimiter 데이터 구분자
     */
    public void setDataDelimiter(char dataDelimiter) {
        this.dataDelimiter = dataDelimiter;
    }

    /**
     * @param lineDelimiter
     *            The lineDelimiter to set.
     */
    public void setLineDelimiter(char lineDelimiter) {
        this.lineDelimiter = lineDelimiter;
    }

    /**
     * @param dataWrapperDelimiter
     *            The dataWrapperDelimiter to set.
     */
    public void setDataWrapperDelimiter(char dataWrapperDelimiter) {
        this.dataWrapperDelimiter = dataWrapperDelimiter;
    }

    /**
     * @see brariza.framework.integration.ibatis.IRowHandler#handleRow(java.lang.Object)
     */
    public void handleRow(Object valueObject) {
        // The first row triggers header loading and the header line. If no headers are available
        // it throws RuntimeException before any output.
        prepare();
        Map<?, ?> map = (Map<?, ?>) valueObject;
        int len = _recordSet.getHeaderCount();
        IRecord record = _recordSet.newRecord();
        for (int i = 0; i < len; ++i) {
            IRecordHeader header = _recordSet.getHeader(i);
            // Values are looked up by header name, so a missing key gives an empty field. LOBs are
            // converted first, then Oracle timestamp objects become Timestamp, and null becomes an
            // empty string.
            Object value = DataSetUtils.convertLob(map.get(header.getName()));
            if (value != null) {
                value = convertTimestamp(value);
            }
            record.set(i, value == null ? "" : DataSetUtils.getString(value));
        }
        writeRecord(record, len);
        // Removing the record just written keeps the set at a single record, so memory does not
        // grow with the row count.
        _recordSet.removeRecord(0);
        _recordCount++;
    }

    /**
     * @see brariza.framework.integration.ibatis.IRowHandler#finish()
     */
    public void finish() {
        // prepare runs here too, so a result with no rows still gets its header line before the
        // writer is closed.
        prepare();
        try {
            if (_writer != null) {
                // Closing the writer also closes the stream passed to the constructor. Close
                // errors are reported as a RuntimeException.
                _writer.close();
            }
        } catch (IOException e) {
            throw new RuntimeException("Error occurred while closing output stream.", e);
        }
    }

    /*
     * (non-Javadoc)
     * @see brariza.framework.integration.ibatis.IFinishRowHandler#getResultType()
     */
    public Class<?> getResultType() {
        return null;
    }

    /*
     * (non-Javadoc)
     * @see brariza.framework.integration.ibatis.IFinishRowHandler#getResult()
     */
    public Object getResult() {
        return null;
    }

    /**
     * @return Returns the recordCount.
     */
    public int getRecordCount() {
        return _recordCount;
    }

    /**
     * @return Returns the headerCount.
     */
    public int getHeaderCount() {
        // Stays zero until the first handleRow or finish call has run prepare.
        return _recordSet == null ? 0 : _recordSet.getHeaderCount();
    }

    /**
     * Initialize internal fields.
     */
    protected void prepare() {
        try {
            if (_recordSet == null) {
                List<IRecordHeader> headers = ResultSetColumnNameHelper.getRecordSetHeaders();
                // A null or empty header list stops initialization, and _recordSet stays null, so
                // the next call tries again.
                if (headers == null || headers.size() < 1) {
                    throw new RuntimeException("Header data is not set.");
                }
                _recordSet = new RecordSet("newRecordSet", headers);
                // The writer wraps the caller's stream. An unknown encoding name surfaces as a
                // RuntimeException here.
                _writer = new OutputStreamWriter(out, encoding);
                writeHeaders();
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error occurred while initialized.", e);
        }
    }

    /**
     * Write header record to output stream.
     */
    protected void writeHeaders() {
        try {
            int len = _recordSet.getHeaderCount();
            for (int i = 0; i < len; ++i) {
                // The delimiter precedes every field but the first, so headers A, B and C give
                // A,B,C followed by the line delimiter.
                if (i > 0) {
                    _writer.write(dataDelimiter);
                }
                writeValue(_recordSet.getHeader(i).getName());
            }
            _writer.write(lineDelimiter);
        } catch (Exception e) {
            throw new RuntimeException("Error occurred while header data write to output stream.", e);
        }
    }

    /**
     * Write data or header record to output stream.
     * @param record data record
     * @param headerCount data count(column)
     */
    protected void writeRecord(IRecord record, int headerCount) {
        try {
            for (int i = 0; i < headerCount; ++i) {
                if (i > 0) {
                    _writer.write(dataDelimiter);
                }
                writeValue(record.get(i));
            }
            _writer.write(lineDelimiter);
        } catch (Exception e) {
            throw new RuntimeException("Error occurred while row data write to output stream.", e);
        }
    }

    /**
     * Convert value to CSV format and write.
     * @param value target value
     * @throws IOException A handled IOException
     */
    protected void writeValue(String value) throws IOException {
        // Quoting and escaping are left to StringUtils.toCSVString with the current delimiter and
        // wrapper characters.
        _writer.write(StringUtils.toCSVString(value, dataDelimiter, dataWrapperDelimiter));
    }

    /**
     * 
     * @param value
     * @return converted object
     */
    protected Object convertTimestamp(final Object value) {
        String className = value.getClass().getName();
        // Oracle types are matched by class name and called by reflection, so the driver is needed
        // only at run time. TIMESTAMPTZ.dateValue takes a Connection argument, and null is passed.
        if ("oracle.sql.TIMESTAMPTZ".equals(className)) {
            try {
                Method dateValueMethod = value.getClass().getMethod("dateValue", new Class[] { Connection.class });
                Date dateValue = (Date) dateValueMethod.invoke(value, new Object[] { null });
                // The result is built from the millisecond value of the Date the driver returns.
                return new Timestamp(dateValue.getTime());
            } catch (Exception e) {
                throw new RuntimeException("Error occurred when handling Oracle systimestamp");
            }
        } else if ("oracle.sql.TIMESTAMP".equals(className)) {
            try {
                Method dateValueMethod = value.getClass().getMethod("dateValue");
                Date dateValue = (Date) dateValueMethod.invoke(value);
                return new Timestamp(dateValue.getTime());
            } catch (Exception e) {
                throw new RuntimeException("Error occurred when handling Oracle timestamp");
            }
        }
        // Any other type passes through unchanged.
        return value;
    }
}
