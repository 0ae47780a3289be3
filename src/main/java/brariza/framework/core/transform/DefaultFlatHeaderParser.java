/*
 * Reads and writes the 40-byte ASCII header in front of each fixed-length message body. The first
 * 8 bytes give the body length, which readTotalData uses to read the whole message and
 * preScanTotalData uses to check an already-buffered message. parseHeader returns the transaction
 * ID and message type in a map that also carries the header, body and total lengths. writeHeader
 * lays the fields out again at the same widths, padding each one.
 */
package brariza.framework.core.transform;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import brariza.framework.core.Constants;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.util.ByteArrayWrap;
import brariza.framework.core.util.PaddableDataOutputStream;

/**
 * 고정길이 전문 헤더 (40 byte, ASCII).
 * <pre>
 * 본문길이  8 (왼쪽 0)      USERDATA_LENGTH
 * 거래 ID  20 (오른쪽 공백)  nc_trId
 * 전문구분  1 (Q 요청, S 응답) TR_TYPE
 * 처리결과  1 (1 정상, 0 오류, 요청은 공백)
 * 메시지ID 10 (오른쪽 공백)
 * </pre>
 * 헤더 뒤에 본문이 온다. 파싱한 항목은 온라인 컨텍스트 속성이 되고, 응답 헤더는 그 속성으로 다시 쓴다.
 */
public class DefaultFlatHeaderParser implements IFlatHeaderParser {

	public static final int HEADER_LENGTH = 40;

	private static final String ASCII = "US-ASCII";

	public ByteArrayWrap readTotalData(DataInputStream in) throws IOException {
		byte[] header = new byte[HEADER_LENGTH];
		// readFully throws EOFException if the stream ends before all 40 header bytes arrive.
		in.readFully(header);
		int userDataLength = parseLength(header);
		// The total is 40 plus the body length, so a length field of "00000120" gives a 160-byte
		// array with the header copied to the front.
		byte[] total = new byte[HEADER_LENGTH + userDataLength];
		System.arraycopy(header, 0, total, 0, HEADER_LENGTH);
		in.readFully(total, HEADER_LENGTH, userDataLength);
		return new ByteArrayWrap(total);
	}

	public void preScanTotalData(ByteArrayWrap totalData) throws IOException {
		if (totalData.getLength() < HEADER_LENGTH) {
			throw new IOException("Flat data is shorter than its header. length=" + totalData.getLength());
		}
		byte[] header = new byte[HEADER_LENGTH];
		// The header is taken from the wrap's offset, not from index 0 of the underlying array.
		System.arraycopy(totalData.getByteArray(), totalData.getOffset(), header, 0, HEADER_LENGTH);
		int userDataLength = parseLength(header);
		// Only a shortfall fails, and extra trailing bytes are accepted. For example, a declared
		// length of 120 against a total of 150 gives 40+120=160 > 150, which throws.
		if (HEADER_LENGTH + userDataLength > totalData.getLength()) {
			throw new IOException("Flat data is shorter than its header says. user data length=" + userDataLength + ", total=" + totalData.getLength());
		}
	}

	public Map parseHeader(DataInputStream in) throws IOException {
		byte[] header = new byte[HEADER_LENGTH];
		in.readFully(header);
		int userDataLength = parseLength(header);

		Map<String, Object> map = makeHeader(userDataLength);
		// Bytes 8 to 27 hold the transaction ID with trailing spaces trimmed, and byte 28 holds
		// the message type. The result and message id bytes are not put into the map.
		map.put(Constants.TRANSACTION_ID, new String(header, 8, 20, ASCII).trim());
		map.put(FlatConstants.TR_TYPE, new String(header, 28, 1, ASCII));
		return map;
	}

	public Map makeBlankHeader() {
		Map<String, Object> map = makeHeader(0);
		// A blank header has an empty transaction ID, type Q, and header, body and total lengths
		// of 40, 0 and 40.
		map.put(Constants.TRANSACTION_ID, "");
		map.put(FlatConstants.TR_TYPE, "Q");
		return map;
	}

	public void writeHeader(Map attributes, IResultMessage resultMessage, ByteArrayWrap userData, PaddableDataOutputStream out, int messageType)
			throws IOException {
		String txId = (String) attributes.get(Constants.TRANSACTION_ID);
		String messageId = resultMessage == null ? null : resultMessage.getMessageId();

		// The body length is left-padded with '0' to 8 characters, so a 120-byte body is written
		// as "00000120".
		out.writeStringWithLPadding(String.valueOf(userData.getLength()), 8, (byte) '0');
		out.writeStringWithRPadding(txId == null ? "" : txId, 20, (byte) ' ');
		// Only messageType 2 writes the response code, and any other value writes Q.
		out.writeStringWithRPadding(messageType == 2 ? FlatConstants.TR_TYPE_RESPONSE : "Q", 1, (byte) ' ');
		// The result status is written as its decimal text in one byte, and with no result message
		// both this byte and the message id stay blank.
		out.writeStringWithRPadding(resultMessage == null ? "" : String.valueOf(resultMessage.getStatus()), 1, (byte) ' ');
		out.writeStringWithRPadding(messageId == null ? "" : messageId, 10, (byte) ' ');
	}

	private Map<String, Object> makeHeader(int userDataLength) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(FlatConstants.HEADER_LENGTH, new Integer(HEADER_LENGTH));
		map.put(FlatConstants.USERDATA_LENGTH, new Integer(userDataLength));
		map.put(FlatConstants.TOTAL_LENGTH, new Integer(HEADER_LENGTH + userDataLength));
		return map;
	}

	private int parseLength(byte[] header) throws IOException {
		String s = new String(header, 0, 8, ASCII);
		try {
			// Spaces around the digits are trimmed away. Non-numeric text becomes an IOException,
			// so callers deal with only one exception type for a bad header.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new IOException("Invalid user data length in flat header. [" + s + "]");
		}
	}
}
