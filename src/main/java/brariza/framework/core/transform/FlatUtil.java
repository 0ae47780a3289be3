/*
 * Static helpers for reading fixed-length flat message fields straight from a DataInputStream.
 * Most readers fill a caller-supplied scratch buffer with exactly the field length, then strip
 * padding and decode: padding code 0 goes through lpaddingtrim, 1 through rpaddingtrim, and any
 * other value through String.trim(). readNumber turns an all-blank field into "0", and the string
 * readers fall back to chunked reads when the scratch buffer is shorter than the field. Map value
 * accessors, RecordHeader list building and a hex dump for logging complete the class.
 */
package brariza.framework.core.transform;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import brariza.framework.core.component.IRecordSetMetaData;
import brariza.framework.core.component.internal.FieldMetaData;
import brariza.framework.core.data.RecordHeader;
import brariza.framework.core.util.ByteArrayWrap;

/**
 * flat 전문을 DataInputStream 에서 직접 읽기 위한 util 을 제공한다.
 */
public class FlatUtil {

    /**
     * Empty and null both map to null; any other string is returned as is.
     */
    public static String emptyToNull(String s) {
        if (s == null) return null;
        if (s.length() == 0) return null;
        return s;
    }

    public static String nullToEmpty(String s) {
        return (s == null) ? "" : s;
    }

    public static boolean isNullOrEmpty(String s) {
        return (s == null) ? true : s.length() == 0;
    }

    /**
     * Trim whitespace from right of <CODE>String</CODE>.
     * 
     * 
     * @param s The string in which o trim right whitespace
     * @return The string x w/o right whitespace
     */
    public static String rtrim(String s) {
        int len = s.length();
        int st = 0;

        // Chars at or below ' ' count as whitespace, so control characters are stripped too: "AB
        // \t" becomes "AB".
        while ((st < len) && (s.charAt(len - 1) <= ' ')) {
            len--;
        }
        // When nothing was removed the same instance is returned without a substring copy.
        return ((st > 0) || (len < s.length())) ? s.substring(st, len) : s;
    }

    /**
     * Trim whitespace from the left of <CODE>String</CODE>.
     * 
     * 
     * @param s The string in which o trim left whitespace
     * @return The string x w/o left whitespace
     */
    public static String ltrim(String s) {
        // Same rule from the left: "  7" becomes "7".
        int len = s.length(), st = 0;

        while ((st < len) && (s.charAt(st) <= ' '))
            st++;
        return ((st > 0) || (len < s.length())) ? s.substring(st, len) : s;

    }

    /**
     * Skips leading padChar bytes in buffer[offset, offset + length) and decodes the rest; for
     * numbers a leading '-' is kept and the pad after it stripped, so "-0012" with pad '0' gives
     * "-12". padChar is compared with signed bytes, so a pad char above 127 never matches.
     */
    public static String lpaddingtrim(byte[] buffer, int offset, int length, char padChar, String encoding, boolean isNumber) throws IOException {
        int index = offset;
        int end = offset + length;
        boolean isMinus = false;
        if (isNumber && buffer[index] == '-') {
            isMinus = true;
            index++;
        }
        for (int i = index; i < end; i++) {
            if (padChar == buffer[i]) index++;
            else break;
        }

        // A number made only of padding keeps its last byte, so "0000" with pad '0' gives "0"
        // instead of an empty string; text fields may come back empty.
        if (isNumber && (end - index) < 1) {
            index = end - 1;
        }
        // A null encoding decodes with the platform default charset.
        if (encoding == null) {
            if (isMinus) return "-" + new String(buffer, index, end - index);

            return new String(buffer, index, end - index);
        }
        if (isMinus) return "-" + new String(buffer, index, end - index, encoding);

        return new String(buffer, index, end - index, encoding);
    }

    /**
     * Strips trailing padChar bytes, scanning back from offset + length. The same signed byte comparison
     * applies as in lpaddingtrim.
     */
    public static String rpaddingtrim(byte[] buffer, int offset, int length, char padChar, String encoding, boolean isNumber) throws IOException {
        // Example: "1200  " with pad ' ' gives "1200".
        int index = offset + length;
        for (int i = (index - 1); i >= offset; i--) {
            if (padChar == buffer[i]) index--;
            else break;
        }

        // An all-pad number keeps its first byte, so "    " with pad ' ' yields " ", which
        // readNumber then trims to "" and returns as "0".
        if (isNumber && index <= offset) {
            index = offset + 1;
        }
        if (encoding == null) return new String(buffer, offset, index - offset);

        return new String(buffer, offset, index - offset, encoding);
    }

    /**
     * Decodes with the default charset and trims whitespace before parsing; a blank field is not
     * defaulted here, so BigDecimal raises NumberFormatException.
     */
    public static BigDecimal readBigDecimal(DataInputStream in, byte[] buffer, int offset, int length) throws IOException {
        in.readFully(buffer, offset, length);
        return new BigDecimal(new String(buffer, offset, length).trim());
    }

    public static BigDecimal readBigDecimal(DataInputStream in, byte[] buffer, int offset, int length, int padding, char padChar) throws IOException {
        in.readFully(buffer, offset, length);

        // Padding 0 or 1 uses the numeric trim, which keeps a leading sign and at least one byte;
        // other values only trim whitespace.
        if (padding == 0) return new BigDecimal(lpaddingtrim(buffer, offset, length, padChar, null, true));

        else if (padding == 1) return new BigDecimal(rpaddingtrim(buffer, offset, length, padChar, null, true));

        else return new BigDecimal(new String(buffer, offset, length).trim());

    }

    public static String readNumber(DataInputStream in, byte[] buffer, int offset, int length) throws IOException {
        in.readFully(buffer, offset, length);

        // An all-blank field reads as "0" instead of an empty string.
        String s = new String(buffer, offset, length).trim();
        return (s.length() == 0 ? "0" : s);
    }

    public static String readNumber(DataInputStream in, byte[] buffer, int offset, int length, int padding, char padChar) throws IOException {
        in.readFully(buffer, offset, length);
        String s;
        if (padding == 0) s = lpaddingtrim(buffer, offset, length, padChar, null, true);
        else if (padding == 1) s = rpaddingtrim(buffer, offset, length, padChar, null, true);
        else s = new String(buffer, offset, length);

        // This trim removes whitespace the pad trim left behind: "  12" with pad '0' stays "  12"
        // after lpaddingtrim and becomes "12" here.
        s = s.trim();
        return (s.length() == 0 ? "0" : s);
    }

    /**
     * The new array is exactly length bytes, so readFully accepts only offset 0; a larger offset
     * makes offset + length exceed the array and throws IndexOutOfBoundsException.
     */
    public static byte[] readByteArray(DataInputStream in, int offset, int length) throws IOException {
        byte[] retval = new byte[length];
        in.readFully(retval, offset, length);
        return retval;
    }

    /**
     * [READ ALL] byte arrays to end of stream.
     * 
     * @param pInputStream InputStream to read from
     * @param pBuffer byte[] buffer to use
     * @return byte[] entire contents of stream
     * @throws IOException if stream cannot be read completely
     */
    public static byte[] readByteArrayFully(InputStream pInputStream, byte[] pBuffer) throws IOException {
        // Reads until end of stream through pBuffer, which needs a nonzero length, since read on
        // an empty array returns 0 and the loop would not end.
        InputStream in = pInputStream;
        ByteArrayOutputStream os = new ByteArrayOutputStream(512);
        BufferedOutputStream out = new BufferedOutputStream(os);

        try {
            while (true) {
                int res = in.read(pBuffer);
                if (res == -1) {
                    if (out != null) {
                        // Closing flushes the BufferedOutputStream into os before toByteArray
                        // reads it; out is nulled so the finally block does not close it again.
                        out.close();
                        out = null;
                    }
                    break;
                }

                if (res > 0) {
                    if (out != null) {
                        out.write(pBuffer, 0, res);
                    }
                }
            }

        } finally {
            // A live stream here means reading failed; close errors are swallowed so the read
            // exception propagates.
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable t) { // NOPMD
                }
            }
        }
        return os.toByteArray();
    }

    /**
     * Big-endian binary reads as defined by DataInput; each throws EOFException when the stream
     * ends before the value is complete.
     */
    public static int readInt(DataInputStream in) throws IOException {
        return in.readInt();
    }

    public static long readLong(DataInputStream in) throws IOException {
        return in.readLong();
    }

    public static short readShort(DataInputStream in) throws IOException {
        return in.readShort();
    }

    public static double readDouble(DataInputStream in) throws IOException {
        return in.readDouble();
    }

    public static float readFloat(DataInputStream in) throws IOException {
        return in.readFloat();
    }

    /**
     * Decodes with the platform default charset by passing a null encoding.
     */
    public static String readString(DataInputStream in, byte[] buffer, int length, int padding, char padChar) throws IOException {
        return readString(in, buffer, length, padding, padChar, null);
    }

    // 개선사항 -- buffer 가 부족한 경우 처리
    public static String readString(DataInputStream in, byte[] buffer, int length, int padding, char padChar, String encoding) throws IOException {

        byte[] buff = null;
        // When the field is longer than the scratch buffer it is read in chunks of at most
        // buffer.length into a new array of exactly length bytes; a 2048-byte buffer and a
        // 5000-byte field take reads of up to 2048, 2048 and 904. End of stream before length
        // bytes throws EOFException.
        if (buffer.length < length) {
            // buffer 가 부족한 경우 별도로 처리
            ByteBuffer bb = ByteBuffer.allocate(length);
            int totalReadCnt = 0;
            int readCnt = 0;
            while (totalReadCnt < length) {
                // 목표 읽어야 할 길이와 현재 까지 읽은 길이를 따저서 buffer 사용 길이를 조절
                readCnt = in.read(buffer, 0, Math.min(length - totalReadCnt, buffer.length));
                if (readCnt < 0) throw new EOFException();
                totalReadCnt += readCnt;
                bb.put(buffer, 0, readCnt);
            }
            buff = bb.array();

        } else {
            // Otherwise the field lands at index 0 of the caller's buffer, overwriting earlier
            // content.
            in.readFully(buffer, 0, length);
            buff = buffer;
        }

        // Text trims keep no minimum byte, so an all-pad field returns ""; a padding code other
        // than 0 or 1 ignores encoding and trims whitespace after default-charset decoding.
        if (padding == 0) return lpaddingtrim(buff, 0, length, padChar, encoding, false);
        else if (padding == 1) return rpaddingtrim(buff, 0, length, padChar, encoding, false);
        else return new String(buff, 0, length).trim();
    }

    /**
     * Consumes the rest of the stream as one field, so anything after it in the stream becomes
     * part of this value.
     */
    public static String readStringFully(DataInputStream in, byte[] buffer, int padding, char padChar, String encoding) throws IOException {

        byte[] buff = null;
        buff = readByteArrayFully(in, buffer);

        if (padding == 0) return lpaddingtrim(buff, 0, buff.length, padChar, encoding, false);
        else if (padding == 1) return rpaddingtrim(buff, 0, buff.length, padChar, encoding, false);
        else return new String(buff, 0, buff.length).trim();
    }

    /**
     * Defaults to right-trimming via rtrim, decoding with the platform default charset.
     */
    public static String readString(DataInputStream in, byte[] buffer, int length) throws IOException {
        return readString(in, buffer, length, true);
    }

    public static String readString(DataInputStream in, byte[] buffer, int length, String encoding) throws IOException {
        return readString(in, buffer, length, true, encoding);
    }

    // 개선사항 -- buffer 가 부족한 경우 처리
    public static String readString(DataInputStream in, byte[] buffer, int length, boolean trim) throws IOException {
        // Same chunked read as the padded variant, including EOFException on a short stream; with
        // trim true only trailing whitespace is removed and leading spaces stay.
        if (buffer.length < length) {
            // buffer 가 부족한 경우 별도로 처리
            ByteBuffer bb = ByteBuffer.allocate(length);
            int totalReadCnt = 0;
            int readCnt = 0;
            while (totalReadCnt < length) {
                // 목표 읽어야 할 길이와 현재 까지 읽은 길이를 따저서 buffer 사용 길이를 조절
                readCnt = in.read(buffer, 0, Math.min(length - totalReadCnt, buffer.length));
                if (readCnt < 0) throw new EOFException();
                totalReadCnt += readCnt;
                bb.put(buffer, 0, readCnt);
            }
            return (trim ? rtrim(new String(bb.array(), 0, length)) : new String(bb.array(), 0, length));
        } else {
            in.readFully(buffer, 0, length);
            return (trim ? rtrim(new String(buffer, 0, length)) : new String(buffer, 0, length));
        }
    }

    // 개선사항 -- buffer 가 부족한 경우 처리
    public static String readString(DataInputStream in, byte[] buffer, int length, boolean trim, String encoding) throws IOException {
        if (buffer.length < length) {
            // buffer 가 부족한 경우 별도로 처리
            ByteBuffer bb = ByteBuffer.allocate(length);
            int totalReadCnt = 0;
            int readCnt = 0;
            while (totalReadCnt < length) {
                // 목표 읽어야 할 길이와 현재 까지 읽은 길이를 따저서 buffer 사용 길이를 조절
                // in.read 가 -1(더읽을게 없는 eof)를 return해서 이에 대한 처리를 한다.
                readCnt = in.read(buffer, 0, Math.min(length - totalReadCnt, buffer.length));
                // Here end of stream ends the loop instead of throwing, and the string is still
                // decoded over the full length, so unread positions come through as zero bytes;
                // rtrim drops trailing ones because zero is below ' '.
                if (readCnt < 0) break;

                totalReadCnt += readCnt;
                bb.put(buffer, 0, readCnt);
            }
            return (trim ? rtrim(new String(bb.array(), 0, length, encoding)) : new String(bb.array(), 0, length, encoding));
        } else {
            in.readFully(buffer, 0, length);
            return (trim ? rtrim(new String(buffer, 0, length, encoding)) : new String(buffer, 0, length, encoding));
        }
    }

    /**
     * Returns the caller's buffer itself, not a copy, so a later read into it overwrites the
     * returned data.
     */
    public static byte[] readBytes(DataInputStream in, byte[] buffer, int offset, int length) throws IOException {
        in.readFully(buffer, offset, length);
        return buffer;
    }

    /**
     * Map 에 담긴 값을 String 으로 꺼낸다.
     */
    @SuppressWarnings("rawtypes")
    public static String getStringValueOfMap(Map map, Object key) {
        // String.valueOf turns a missing key or null value into the text "null", not null.
        return String.valueOf(map.get(key));
    }

    @SuppressWarnings("rawtypes")
    public static short getShortValueOfMap(Map map, Object key) {
        Object value = map.get(key);
        // A Short is unboxed; anything else is cast to String and parsed, so other types fail with
        // ClassCastException. The int and long accessors below follow the same rule.
        return ((value instanceof Short) ? ((Short) value).shortValue() : Short.parseShort((String) value));
    }

    @SuppressWarnings("rawtypes")
    public static int getIntValueOfMap(Map map, Object key) {
        Object value = map.get(key);
        return ((value instanceof Integer) ? ((Integer) value).intValue() : Integer.parseInt((String) value));
    }

    @SuppressWarnings("rawtypes")
    public static long getLongValueOfMap(Map map, Object key) {
        Object value = map.get(key);
        return ((value instanceof Long) ? ((Long) value).longValue() : Long.parseLong((String) value));
    }

    /**
     * Builds one RecordHeader per field or record-set entry, keyed by its id and in list order;
     * entries of any other type are skipped, so the result can be shorter than the input.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List makeRecordHeader(List fieldMetaDataList) {
        int colCount = fieldMetaDataList.size();
        List headers = new ArrayList(colCount);
        for (int i = 0; i < colCount; i++) {
            Object metadata = fieldMetaDataList.get(i);
            if (metadata instanceof FieldMetaData) {
                headers.add(new RecordHeader(((FieldMetaData) metadata).getId()));
            } else if (metadata instanceof IRecordSetMetaData) {
                headers.add(new RecordHeader(((IRecordSetMetaData) metadata).getId()));
            }
        }
        return headers;
    }

    /**
     * Formats a hex dump: each line holds 16 bytes behind an 8-digit hex offset, with a space
     * before every byte pair, followed by the line's bytes as text where characters below ' '
     * become '.'. Printed offsets count from the wrap's offset, not from the start of the array.
     */
    public static StringBuilder printBytesDataToHex(ByteArrayWrap ba, String title) {
        byte[] data = ba.getByteArray();
        int offset = ba.getOffset();
        int length = ba.getLength();
        // Five chars per byte is only a starting capacity; the builder grows as needed.
        StringBuilder log = new StringBuilder(length * 5);

        int b;
        log.append("\n======================== " + title + " Begin ================ (" + length + ")\n");
        for (int i = 0; i < length; i++) {
            if (i % 16 == 0) {
                log.append(String.format("%08x: ", new Integer(i)));
            }
            if (i % 2 == 0) log.append(" ");

            // Masking with 0xff yields 0..255, and values below 16 get a leading "0" so every byte
            // prints as two digits.
            b = data[i + offset] & 0xff;
            if (b < 16) {
                log.append("0");
                log.append(Integer.toHexString(b));
            } else {
                log.append(Integer.toHexString(b));
            }

            if (((i + 1) % 16 == 0) || (i == length - 1)) {
                log.append("  ");

                // On a short final line the missing hex columns are filled with blanks so the text
                // column lines up; for 20 bytes the loop pads positions 20 through 31.
                if (i == length - 1 && (i + 1) % 16 != 0) {
                    for (int j = i + 1; j < (((i / 16) + 1) * 16); j++) {
                        log.append("  ");

                        if (j % 2 == 0) log.append(" ");
                    }
                }

                // Decodes from the start of the current row through byte i with the default
                // charset; at i = 19 that is bytes 16..19 of the wrap.
                StringBuilder s = new StringBuilder(new String(data, offset + (i / 16) * 16, i - (i / 16) * 16 + 1));
                for (int k = 0; k < s.length(); k++) {
                    if (s.charAt(k) < ' ') {
                        s.setCharAt(k, '.');
                    }
                }
                log.append(s);
                log.append("\n");
            }
        }
        log.append("======================== " + title + " End ===========================");
        return log;
    }
}
