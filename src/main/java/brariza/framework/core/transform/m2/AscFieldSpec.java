package brariza.framework.core.transform.m2;

/**
 * asc field specification for xml definition. AscFieldSpec includes string spec and ascii
 * number spec.
 *
 */
public class AscFieldSpec extends FieldSpec implements ElementSpec {
    /**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 131015166060632275L;

	/**
     * create AscFieldSpec of ascii number without decimal point.
     *
     * @param id
     *            id
     * @param type
     *            asc num(smallInt, long, int, double, float, bigDecimal)
     * @param length
     *            length
     * @param paddingChar
     *            padding charactor
     * @param paddingDirection
     *            padding direction
     */
    public AscFieldSpec(String id, int type, int length, char paddingChar, int paddingDirection) {
        // Numeric types built here are written as ASCII digits. On read they are parsed with the
        // padding character and direction given here.
        this.id = id;
        this.type = type;
        // 'A' equals ElementSpec.DATA_ASC. That makes DataSetTransformer write and read numeric
        // types of this spec as text rather than binary values.
        ascBin = "A".charAt(0);
        this.length = length;
        pointUnderLength = 0;
        lengthRef = null;
        this.paddingChar = paddingChar;
        this.paddingDirection = paddingDirection;
    }

    /**
     * create AscFieldSpec of ascii number with decimal point.
     *
     * @param id
     *            id
     * @param type
     *            asc num(smallInt, long, int, double, float, bigDecimal)
     * @param length
     *            length
     * @param pointUnderLength
     *            pointUnderLength
     * @param paddingChar
     *            padding charactor
     * @param paddingDirection
     *            padding direction
     */
    public AscFieldSpec(String id, int type, int length, int pointUnderLength, char paddingChar, int paddingDirection) {
        // Only this constructor and the other one taking pointUnderLength keep a fraction count.
        // The writer cuts or zero-fills the fraction to it, e.g. 2 turns "3.1" into "3.10".
        this.id = id;
        this.type = type;
        ascBin = "A".charAt(0);
        this.length = length;
        this.pointUnderLength = pointUnderLength;
        lengthRef = null;
        this.paddingChar = paddingChar;
        this.paddingDirection = paddingDirection;
    }

    /**
     * create AscFieldSpec of ascii string.
     *
     * @param id
     *            id
     * @param type
     *            string type
     * @param lengthRef
     *            refered field id(field id that has the length of this field)
     * @param paddingChar
     *            padding charactor
     * @param paddingDirection
     *            padding direction
     */
    public AscFieldSpec(String id, int type, String lengthRef, char paddingChar, int paddingDirection) {
        this.id = id;
        this.type = type;
        ascBin = "A".charAt(0);
        // -1 marks a length to be taken from the lengthRef field. The reader resolves lengthRef
        // when the length is -1, and the writer does so when lengthRef is non-empty.
        length = -1;
        pointUnderLength = 0;
        this.lengthRef = lengthRef;
        this.paddingChar = paddingChar;
        this.paddingDirection = paddingDirection;
    }

    /**
     * create AscFieldSpec.
     *
     * @param id
     *            id
     * @param type
     *            type
     * @param length
     *            length
     */
    public AscFieldSpec(String id, int type, int length) {
        this.id = id;
        this.type = type;
        ascBin = "A".charAt(0);
        this.length = length;
        pointUnderLength = 0;
        lengthRef = null;
        // Padding comes from the type here. Byte-array and variable-length types throw, so only
        // string and number types can use this constructor.
        setupDefaultPaddingPolicyByType();
    }

    /**
     * create AscFieldSpec with decimal point.
     *
     * @param id
     *            id
     * @param type
     *            type
     * @param length
     *            length
     * @param pointUnderLength
     *            pointUnderLength
     */
    public AscFieldSpec(String id, int type, int length, int pointUnderLength) {
        this.id = id;
        this.type = type;
        ascBin = "A".charAt(0);
        this.length = length;
        this.pointUnderLength = pointUnderLength;
        lengthRef = null;
        setupDefaultPaddingPolicyByType();
    }

    /**
     * create AscFieldSpec with length reference.
     *
     * @param id
     *            id
     * @param type
     *            type
     * @param lengthRef
     *            lengthRef
     */
    public AscFieldSpec(String id, int type, String lengthRef) {
        this.id = id;
        this.type = type;
        ascBin = "A".charAt(0);
        length = -1;
        pointUnderLength = 0;
        this.lengthRef = lengthRef;
        setupDefaultPaddingPolicyByType();
    }

    /**
     * padding charactor, direction 설정.
     */
    protected void setupDefaultPaddingPolicyByType() {
        // Strings pad with spaces on the right, and numbers pad with '0' on the left. TYPE_INTEGER
        // has the same value as TYPE_INT, so it counts as a number too.
        if (type == ElementSpec.TYPE_STRING) {
            paddingChar = ' ';
            paddingDirection = ElementSpec.PADDING_RIGHT;
        } else if ((type == ElementSpec.TYPE_SHORT) || (type == ElementSpec.TYPE_INT) || (type == ElementSpec.TYPE_LONG) || (type == ElementSpec.TYPE_DOUBLE) || (type == ElementSpec.TYPE_FLOAT) || (type == ElementSpec.TYPE_BIGDECIMAL)) {
            paddingChar = '0';
            paddingDirection = ElementSpec.PADDING_LEFT;
        } else {
            throw new RuntimeException("Wrong field type : " + type);
        }
    }

}
