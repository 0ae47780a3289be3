package brariza.framework.core.transform.m2;

import java.io.Serializable;

/**
 * define interface for field and recordSet spec.
 *
 */
public interface ElementSpec extends Serializable {

    /** string Type. */
    public static final int TYPE_STRING = 1;
    /** short Type. */
    public static final int TYPE_SHORT = 2;
    /** int Type. */
    public static final int TYPE_INT = 3;
    /** integer Type. */
    public static final int TYPE_INTEGER = 3;
    /** long Type. */
    public static final int TYPE_LONG = 4;
    /** float Type. */
    public static final int TYPE_FLOAT = 5;
    /** double Type. */
    public static final int TYPE_DOUBLE = 6;
    /** bigDecimal. */
    public static final int TYPE_BIGDECIMAL = 7;
    /** byteArray. */
    public static final int TYPE_BYTEARRAY = 8;
    /** varstring. */
    public static final int TYPE_VAR_STRING = 9;
    /** varbinary. */
    public static final int TYPE_VAR_BINARY = 10;

    /** 데이터는 ASCII. */
    public static final int DATA_ASC = "A".charAt(0);
    /** 데이터는 binary. */
    public static final int DATA_BIN = "B".charAt(0);

    /** left padding. */
    public static final int PADDING_LEFT = 0;
    /** right padding. */
    public static final int PADDING_RIGHT = 1;

    /**
     * get id.
     * @return id
     */
    public String getId();
}
