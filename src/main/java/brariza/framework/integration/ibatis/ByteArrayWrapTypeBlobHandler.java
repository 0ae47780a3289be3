/*
 * Converts between JDBC BLOB columns and ByteArrayWrap slices for iBATIS. Writing streams only the
 * wrapped slice into the statement, and reading copies the whole BLOB into a new array. All three
 * getResult overloads share getByteArrayWrap for that copy, and SQL NULL maps to null in both
 * directions.
 */
package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.engine.type.BaseTypeHandler;
import com.ibatis.sqlmap.engine.type.TypeHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import brariza.framework.core.util.ByteArrayWrap;

/**
 * <pre>
 * 
 * Blob컬럼에 들어오는 데이터를 ByteArrayWrap형으로 전환하기 위해 사용하는 핸들러
 * 
 * </pre>
 * 
 */
public class ByteArrayWrapTypeBlobHandler extends BaseTypeHandler implements TypeHandler {

    public void setParameter(PreparedStatement pstmt, int i, Object parameter, String jdbcType) throws SQLException {

        ByteArrayWrap buff = (ByteArrayWrap) parameter;
        if (buff != null) {
            // Only the slice is sent. For a wrap with offset 4 and length 10 over a 20-byte array,
            // bytes 4 through 13 are streamed and 10 is given as the stream length.
            pstmt.setBinaryStream(i, new ByteArrayInputStream(buff.getByteArray(), buff.getOffset(), buff.getLength()),
                    buff.getLength());
        } else {
            pstmt.setBytes(i, null);
        }
    }

    public ByteArrayWrap getResult(ResultSet rs, String columnName) throws SQLException {
        Blob blob = rs.getBlob(columnName);
        // wasNull is only meaningful after the get call. A NULL column returns null here, so
        // getByteArrayWrap never receives a null Blob.
        if (rs.wasNull()) {
            return null;
        }
        return getByteArrayWrap(blob);
    }

    public ByteArrayWrap getResult(ResultSet rs, int columnIndex) throws SQLException {
        Blob blob = rs.getBlob(columnIndex);
        if (rs.wasNull()) {
            return null;
        }
        return getByteArrayWrap(blob);
    }

    public ByteArrayWrap getResult(CallableStatement cs, int columnIndex) throws SQLException {
        Blob blob = cs.getBlob(columnIndex);
        if (cs.wasNull()) {
            return null;
        }
        return getByteArrayWrap(blob);
    }

    public ByteArrayWrap valueOf(String s) {
        if (s == null) {
            return null;
        }
        // The bytes come from the platform default charset, and the wrap covers the whole array,
        // so "abc" gives offset 0 and length 3 under a single-byte charset.
        byte[] bytes = s.getBytes();
        return new ByteArrayWrap(bytes, 0, bytes.length);
    }

    /**
     * <pre>
     * 
     * Blob로부터 ByteArrayWrap형으로 데이터를 가져온다.
     * 
     * </pre>
     * 
     * @param blob
     * @return
     * @throws SQLException
     */
    public ByteArrayWrap getByteArrayWrap(Blob blob) throws SQLException {
        try {
            int length = (int) blob.length();
            BufferedInputStream bis = new BufferedInputStream(blob.getBinaryStream());
            byte[] buff = new byte[length];
            int read = 0;
            try {
                // A single read may return fewer bytes than asked. The loop advances offset by
                // each count until length bytes are in or the stream ends, and positions never
                // filled stay zero.
                for (int offset = 0; offset < length && (read = bis.read(buff, offset, length - offset)) != -1; offset += read);
            } finally {
                bis.close();
            }

            // The wrap length comes from blob.length(), not from the bytes actually read.
            return new ByteArrayWrap(buff, 0, length);
        } catch (IOException e) {
            // The IOException is rethrown as SQLException, the only checked type the handler
            // methods declare.
            throw new SQLException(e.getMessage());
        }
    }

}
