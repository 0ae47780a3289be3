package brariza.framework.integration.ibatis;

import com.ibatis.sqlmap.engine.type.StringTypeHandler;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import brariza.framework.core.util.AppUtils;

/**
 * <pre>
 * The Extended string TypeHander.
 * </pre>
 * @see com.ibatis.sqlmap.engine.type.StringTypeHandler
 */
public class ExtendedStringTypeHandler extends StringTypeHandler {

    /** The JDBC types mapping repository. */
    private Map<String, Integer> jdbcTypesMapping = new HashMap<String, Integer>();

    /** The pattern String for string to date converting. */
    private String datePattern = "yyyyMMdd";
    /** The pattern String for string to time converting. */
    private String timePattern = "yyyyMMddHHmmss";
    /** The pattern String for string to timestamp converting. */
    private String timestampPattern = "yyyyMMddHHmmssSSS";

    /**
     * Builds the JDBC type mapping and reads the date, time and timestamp patterns.
     */
    public ExtendedStringTypeHandler() {
        super();

        // Processing java.sql.Types static fields.
        Field[] fields = Types.class.getFields();
        // Maps each public static field name of java.sql.Types to its int value. Fields that
        // cannot be read as int are skipped.
        for (int i = 0; i < fields.length; i++) {
            try {
                jdbcTypesMapping.put(fields[i].getName(), fields[i].getInt(null));
            } catch (Exception ignored) {
            }
        }

        // Processing date, time, timestamp pattern set.
        String dp = AppUtils.getProperty("sql.string2date.pattern");
        // Each configured property replaces its default only when present.
        datePattern = dp != null ? dp : datePattern;
        String tp = AppUtils.getProperty("sql.string2time.pattern");
        timePattern = tp != null ? tp : timePattern;
        String tsp = AppUtils.getProperty("sql.string2timestamp.pattern");
        timestampPattern = tsp != null ? tsp : timestampPattern;
    }

    /**
     * <pre>
     * Returns the int value of the given field.
     * </pre>
     * @param jdbcType A Java.sql.Types field name
     * @return A JDBC type int value (ex: -6 for java.sql.Types.TINYINT)
     */
    public int getJdbcTypeInt(String jdbcType) {
        Integer jdbcTypeInt = jdbcTypesMapping.get(jdbcType);
        // An unknown or null name gives Integer.MIN_VALUE, which matches no case and falls through
        // to setString.
        return jdbcTypeInt == null ? Integer.MIN_VALUE : jdbcTypeInt;
    }

    /*
     * (non-Javadoc)
     * @see com.ibatis.sqlmap.engine.type.StringTypeHandler#setParameter
     * (java.sql.PreparedStatement, int, java.lang.Object, java.lang.String)
     */
    public void setParameter(PreparedStatement ps, int i, Object parameter, String jdbcType) throws SQLException {

        int jdbcTypeInt = getJdbcTypeInt(jdbcType);
        String paramString = (String) parameter;
        switch (jdbcTypeInt) {

            case Types.TINYINT: // -6
            case Types.SMALLINT: // 5
            case Types.INTEGER: // 4
            case Types.REAL: // 7
            case Types.FLOAT: // 6
            case Types.DOUBLE: // 8
            case Types.DECIMAL: // 3
            case Types.NUMERIC: // 2
            case Types.BIGINT: // -5
                // The string is passed as is, with the target type, and the driver does the
                // numeric conversion.
                ps.setObject(i, parameter, jdbcTypeInt);
                break;

            case Types.DATE: // 91
                try {
                    // With the default pattern yyyyMMdd an 8-digit string is expected. The default
                    // time zone and lenient parsing apply, and a parse failure becomes a
                    // RuntimeException.
                    Date dt = new SimpleDateFormat(datePattern).parse(paramString);
                    ps.setDate(i, new java.sql.Date(dt.getTime()));
                    break;
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

            case Types.TIME: // 92
                try {
                    // The default pattern yyyyMMddHHmmss expects 14 digits, date part included.
                    // Only the time of day is meaningful to the column.
                    Date dt = new SimpleDateFormat(timePattern).parse(paramString);
                    ps.setTime(i, new Time(dt.getTime()));
                    break;
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }

            case Types.TIMESTAMP: // 93
                try {
                    // The default pattern expects 17 digits, the last three being milliseconds.
                    Date dt = new SimpleDateFormat(timestampPattern).parse(paramString);
                    ps.setTimestamp(i, new Timestamp(dt.getTime()));
                    break;
                } catch (ParseException e) {
                    throw new RuntimeException(e);
                }
            // VARCHAR and every other type, mapped or not, is bound as a plain string.
            default:
                ps.setString(i, paramString);

        }

    }

}
