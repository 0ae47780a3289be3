package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.engine.type.BaseTypeHandler;
import com.ibatis.sqlmap.engine.type.TypeHandler;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import brariza.framework.core.util.ByteArrayWrap;

/**
 * <pre>
 * 
 * 문자열형 컬럼에 들어오는 데이터를 ByteArrayWrap형으로 전환하기 위해 사용하는 핸들러
 * 
 * </pre>
 * 
 */
public class ByteArrayWrapTypeHandler extends BaseTypeHandler implements TypeHandler {

    public void setParameter(PreparedStatement pstmt, int i, Object parameter, String jdbcType)
    	throws SQLException {

        ByteArrayWrap buff = (ByteArrayWrap) parameter;
        if (buff != null) {
            // The slice bytes are decoded with the platform default charset. The length passed is
            // the character count.
            String text = new String(buff.getByteArray(), buff.getOffset(), buff.getLength());
            pstmt.setCharacterStream(i, new StringReader(text), text.length());
        } else {
            // A null wrapper is bound as SQL NULL.
            pstmt.setString(i, null);
        }
    }

    public ByteArrayWrap getResult(ResultSet rs, String columnName) throws SQLException {
        // Results are fetched through getClob, whatever the column type is.
        Clob clob = rs.getClob(columnName);
        // A NULL column gives null instead of an empty wrapper.
        if (rs.wasNull()) {
            return null;
        }
        return getByteArrayWrap(clob);
    }

    public ByteArrayWrap getResult(ResultSet rs, int columnIndex) throws SQLException {
        Clob clob = rs.getClob(columnIndex);
        if (rs.wasNull()) {
            return null;
        }
        return getByteArrayWrap(clob);
    }

    public ByteArrayWrap getResult(CallableStatement cs, int columnIndex) throws SQLException {
        Clob clob = cs.getClob(columnIndex);
        if (cs.wasNull()) {
            return null;
        }
        return getByteArrayWrap(clob);
    }

    public ByteArrayWrap valueOf(String s) {
        if (s == null) {
            return null;
        }
        // Uses the platform default charset.
        byte[] bytes = s.getBytes();
        return new ByteArrayWrap(bytes, 0, bytes.length);
    }

    /**
     * <pre>
     * 
     * Clob로부터 ByteArrayWrap형으로 데이터를 가져온다.
     * 
     * </pre>
     * 
     * @param clob
     * @return
     * @throws SQLException
     */
    public ByteArrayWrap getByteArrayWrap(Clob clob) throws SQLException {
        try {
            // The character count sizes the array. The characters are encoded with the platform
            // default charset.
            int length = (int) clob.length();
            Reader reader = clob.getCharacterStream();
            char[] chars = new char[length];
            int read = 0;
            // Reads may be partial. This loops until the array is full or the stream ends, and
            // characters that were not read stay zero.
            try {
                for (int offset = 0; offset < length && (read = reader.read(chars, offset, length - offset)) != -1;) 
                	offset += read;
            } finally {
                reader.close();
            }
            byte[] buff = new String(chars, 0, length).getBytes();

            return new ByteArrayWrap(buff, 0, buff.length);
        } catch (IOException e) {
            // Only the message of the IOException is kept.
            throw new SQLException(e.getMessage());
        }
    }

}
