package brariza.framework.core.transform.m2;

/**
 * bin field specification for xml definition. BinFieldSpec includes binary number value like
 * smallInt, long, int, double, float.
 *
 */
public class BinFieldSpec extends FieldSpec implements ElementSpec {

    /**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 8159242947538149383L;

	/**
     * create BinFieldSpec.
     *
     * @param id
     *            id
     * @param type
     *            bin type(smallInt, long, int, double, float)
     */
    public BinFieldSpec(String id, int type) {
        this.id = id;
        this.type = type;
        // 'B' equals ElementSpec.DATA_BIN, so the writer and reader use their binary number
        // branches for this spec.
        ascBin = "B".charAt(0);
        // These lengths are the byte widths of the Java primitives. For example, a long or double
        // takes 8 bytes and a float takes 4.
        switch (type) {
            case ElementSpec.TYPE_SHORT: {
                length = 2;
                break;
            }
            case ElementSpec.TYPE_INT: {
                length = 4;
                break;
            }
            case ElementSpec.TYPE_LONG: {
                length = 8;
                break;
            }
            case ElementSpec.TYPE_DOUBLE: {
                length = 8;
                break;
            }
            case ElementSpec.TYPE_FLOAT: {
                length = 4;
                break;
            }
            default:
                // other types keep the default length
                break;
        }
    }
}
