package brariza.framework.core.transform.m2;

/**
 * Message형식을 정의하는 field 객체
 */
public class FieldSpec implements ElementSpec {
	/**
	 * Fields have no setters here, so subclasses or classes in this package fill them. Defaults
	 * are 0, null and the 0x00 padding char.
	 */
	private static final long serialVersionUID = -6354580681543237009L;

	protected String id = null;

	protected int type = 0;

	protected int ascBin = 0;

	protected int length = 0;

	protected int pointUnderLength = 0;

	/**
	 * When set, names the field whose value gives this field's length, instead of the fixed
	 * length.
	 */
	protected String lengthRef = null;

	protected char paddingChar = 0x00;

	protected int paddingDirection = 0;

	/**
	 * 필드ID 반환.
	 * @return ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * 필드 Type 반환.
	 * @return Type
	 */
	public int getType() {
		return type;
	}

	/**
	 * 필드 AscBin 반환.
	 * @return AscBin
	 */
	public int getAscBin() {
		return ascBin;
	}

	/**
	 * 필드 Length 반환.
	 * @return Length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * 필드 소수점길이 반환.
	 * @return 소수점길이
	 */
	public int getPointUnderLength() {
		return pointUnderLength;
	}

	/**
	 * 필드 길이의 레퍼런스 FieldId값 반환함.
	 * @return Reference FieldId
	 */
	public String getLengthRef() {
		return lengthRef;
	}

	/**
	 * 필드 버퍼의 충진문자 반환.
	 * @return 버퍼를 채울 문자
	 */
	public char getPaddingChar() {
		return paddingChar;
	}

	/**
	 * 필드 버퍼 충진 방향 반환.
	 * @return 충진 방향
	 */
	public int getPaddingDirection() {
		return paddingDirection;
	}
}
