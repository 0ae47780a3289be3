/*
 * Turns a conversion pattern into a singly linked chain of log4j PatternConverter objects, and
 * supplies the converters that render each event's fields. parse reads the pattern once as a
 * two-state machine: ordinary characters build up in currentLiteral, and a '%' followed by a
 * letter flushes that text as a literal converter and lets finalizeConverter append a field
 * converter. head and tail hold the chain in pattern order. The shared index i is advanced by both
 * parse and extractOption. Field converters read the framework's ExtendedLogMessage when the event
 * carries one, and otherwise fall back to plain log4j event data or null.
 */
package brariza.framework.core.log.layout;

import java.util.Date;

import brariza.framework.core.log.impl.ExtendedLogMessage;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.log4j.Layout;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.spi.LoggingEvent;

/**
 * This class parses the log with the conversion pattern.
 *
 */
public class ExtendedLogParser {
    private static final String DEFAULT_DATE_TIME_FORMAT = "yyyyMMddHHmmssSSS";
    private static final char ESCAPE_CHAR = '%';
    private static final int LITERAL_STATE = 0;
    private static final int CONVERTER_STATE = 1;

    /**
     * Type codes that BasicPatternConverter.convert switches on; they need only be distinct from
     * one another.
     */
    static final int LEVEL_CONVERTER = 2000;
    static final int GLOBALID_CONVERTER = 2001;
    static final int TXID_CONVERTER = 2002;
    static final int USERID_CONVERTER = 2003;
    static final int MESSAGE_CONVERTER = 2004;
    static final int FULL_LOCATION_CONVERTER = 2005;
    static final int FRAMEWORK_NODE_CONVERTER = 2006;
    static final int CALL_DEPTH_CONVERTER = 2007;

    /**
     * format pattern
     */
    protected String pattern;

    /**
     * Either LITERAL_STATE or CONVERTER_STATE; CONVERTER_STATE lasts for exactly one character,
     * the conversion letter after '%'.
     */
    int state;
    protected StringBuffer currentLiteral = new StringBuffer(32);
    protected int patternLength;
    protected int i;

    PatternConverter head;
    PatternConverter tail;

    /**
     * Constructor
     * 
     * @param pattern pattern
     */
    public ExtendedLogParser(String pattern) {
        this.pattern = pattern;
        this.patternLength = pattern.length();
        state = LITERAL_STATE;
    }

    /**
     * returns the converter list from pattern string
     * 
     * @return converter list from pattern string
     */
    public PatternConverter parse() {
        char c;
        i = 0;

        // Example: "[%p] %m%n" yields literal "[", level, literal "] ", message, and a final
        // literal holding Layout.LINE_SEP, which is flushed after the loop.
        while (i < patternLength) {
            c = pattern.charAt(i++);

            switch (state) {
            case LITERAL_STATE:
                // In literal state, the last char is always literal.
                if (i == patternLength) {
                    // Appending the last character here also guarantees that the peek at charAt(i)
                    // below never reads past the end, so a trailing '%' is output as itself.
                    currentLiteral.append(c);
                    continue;
                }
                if (c == ESCAPE_CHAR) {
                    // peek at the next char.
                    switch (pattern.charAt(i)) {
                    // "%%" yields one '%' and "%n" yields the line separator; both cases consume
                    // the peeked character so it is not read again.
                    case ESCAPE_CHAR:
                        currentLiteral.append(c);
                        i++; // move pointer
                        break;
                    case 'n':
                        currentLiteral.append(Layout.LINE_SEP);
                        i++; // move pointer
                        break;
                    default:
                        // Pending text becomes its own converter, and the buffer restarts with "%"
                        // so that an unknown letter can later be output verbatim, e.g. "%x" as the
                        // literal "%x".
                        if (currentLiteral.length() != 0) {
                            addToList(new LiteralPatternConverter(currentLiteral.toString()));
                        }
                        currentLiteral.setLength(0);
                        currentLiteral.append(c);
                        state = CONVERTER_STATE;
                    }
                } else {
                    currentLiteral.append(c);
                }
                break;
            case CONVERTER_STATE:
                // The letter is appended only for the unknown-letter case; addConverter clears the
                // buffer afterwards.
                currentLiteral.append(c);
                finalizeConverter(c);
            }
        }

        // Add last literal if exists.
        if (currentLiteral.length() != 0) {
            addToList(new LiteralPatternConverter(currentLiteral.toString()));
        }

        return head;
    }

    /**
     * When the conversion character is found, it is converted to the object.
     * 
     * @param c c
     */
    protected void finalizeConverter(char c) {
        PatternConverter pc = null;

        // Each known letter maps to one converter; 'a' and 'd' also consume an optional "{...}"
        // that directly follows the letter.
        switch (c) {
        case 'p':
            pc = new BasicPatternConverter(LEVEL_CONVERTER);
            break;
        case 'g':
            pc = new BasicPatternConverter(GLOBALID_CONVERTER);
            break;
        case 't':
            pc = new BasicPatternConverter(TXID_CONVERTER);
            break;
        case 'u':
            pc = new BasicPatternConverter(USERID_CONVERTER);
            break;
        case 'l':
            pc = new BasicPatternConverter(FULL_LOCATION_CONVERTER);
            break;
        case 'm':
            pc = new BasicPatternConverter(MESSAGE_CONVERTER);
            break;
        case 'a':
            pc = new AttributePatternConverter(extractOption());
            break;
        case 'c':
            pc = new BasicPatternConverter(CALL_DEPTH_CONVERTER);
            break;
        case 's':
            pc = new BasicPatternConverter(FRAMEWORK_NODE_CONVERTER);
            break;
        case 'd':
            // "%d" alone uses the default format, while "%d{HH:mm:ss}" uses the text inside the
            // braces.
            String dateFormatStr = DEFAULT_DATE_TIME_FORMAT;
            String dOpt = extractOption();
            if (dOpt != null) dateFormatStr = dOpt;
            DatePatternConverter dc = new DatePatternConverter(FastDateFormat.getInstance(dateFormatStr));
            pc = dc;
            break;
        default:
            // The error is reported through log4j's internal LogLog, and the "%" plus letter held
            // in currentLiteral is kept as literal output.
            LogLog.error("Unexpected char [" + c + "] at position " + i + " in conversion patterrn.");
            pc = new LiteralPatternConverter(currentLiteral.toString());
            currentLiteral.setLength(0);
            break;
        }

        addConverter(pc);
    }

    /**
     * extract option from the { }
     * 
     * @return option
     */
    protected String extractOption() {
        if ((i < patternLength) && (pattern.charAt(i) == '{')) {
            // When no '}' exists, null is returned and i is left unchanged, so the "{" and what
            // follows are parsed as literal text; e.g. "%a{user}" returns "user" and moves i past
            // the '}'.
            int end = pattern.indexOf('}', i);
            if (end > i) {
                String r = pattern.substring(i + 1, end);
                i = end + 1;
                return r;
            }
        }
        return null;
    }

    /**
     * Adds a converter and resets the current 'literal' buffer.
     * 
     * @param pc pc
     */
    protected void addConverter(PatternConverter pc) {
        // Clearing the buffer here discards the "%" and letter gathered in CONVERTER_STATE, and
        // resetting state lets the next character be read as literal text.
        currentLiteral.setLength(0);
        addToList(pc);
        state = LITERAL_STATE;
    }

    private void addToList(PatternConverter pc) {
        // Appending at the tail keeps the converters in the same order as the pattern.
        if (head == null) {
            head = tail = pc;
        } else {
            tail.next = pc;
            tail = pc;
        }
    }

    /**
     * Renders the one field selected by type, preferring data from an ExtendedLogMessage and
     * falling back to log4j data or null.
     */
    private static class BasicPatternConverter extends PatternConverter {
        int type;

        BasicPatternConverter(int type) {
            this.type = type;
        }

        @Override
		public String convert(LoggingEvent event) {
            ExtendedLogMessage o = getCustomLogMessage(event);
            switch (type) {
            case LEVEL_CONVERTER:
                // Without an ExtendedLogMessage the log4j level is mapped through
                // ExtendedLogMessage.toLevelString; with one, the message's own type is used.
                return o == null ? ExtendedLogMessage.toLevelString(event.getLevel()) : o.getType();
            case GLOBALID_CONVERTER:
                // Request id, transaction id, login id and call depth all require both the message
                // and its online context, and give null when either is missing.
                return o == null ? null : o.getOnlineContext() == null ? null : o.getOnlineContext().getTransaction()
                        .getRequestId();
            case TXID_CONVERTER:
                return o == null ? null : o.getOnlineContext() == null ? null : o.getOnlineContext().getTransaction()
                        .getTxId();
            case USERID_CONVERTER:
                return o == null ? null : o.getOnlineContext() == null ? null : o.getOnlineContext().getUserInfo()
                        .getLoginId();
            case FULL_LOCATION_CONVERTER:
                // The message's own location is preferred, and log4j's computed location is used
                // when there is no message or it has no location.
                return o == null ? event.getLocationInformation().fullInfo : o.getLocation() == null ? event
                        .getLocationInformation().fullInfo : o.getLocation();
            case MESSAGE_CONVERTER:
                StringBuilder buff = new StringBuilder();

                // The message text comes first, then each throwable line followed by a line
                // separator, with an extra separator between them when the text is non-empty.
                if (o == null) buff.append(event.getRenderedMessage());
                else o.getMessageString(buff);

                String[] s = event.getThrowableStrRep();
                if (s != null) {
                    if (buff.length() > 0) buff.append(Layout.LINE_SEP);
                    int len = s.length;
                    for (int i = 0; i < len; i++) {
                        buff.append(s[i]);
                        buff.append(Layout.LINE_SEP);
                    }
                }

                return buff.toString();
            case FRAMEWORK_NODE_CONVERTER:
                // The framework node id comes from BaseUtils and does not depend on the event.
                return BaseUtils.getFwkId();
            case CALL_DEPTH_CONVERTER:
                return o == null ? null : o.getOnlineContext() == null ? null : String.valueOf(o.getOnlineContext()
                        .getRuntimeContext().getMethodCallDepth());
            default:
                return null;
            }
        }
    }

    private static class LiteralPatternConverter extends PatternConverter {
        private String literal;

        LiteralPatternConverter(String value) {
            literal = value;
        }

        @Override
        public final void format(StringBuffer sbuf, LoggingEvent event) {
            sbuf.append(literal);
        }

        @Override
		public String convert(LoggingEvent event) {
            return literal;
        }
    }

    private static class DatePatternConverter extends PatternConverter {
        private FastDateFormat df;
        private Date date;

        DatePatternConverter(FastDateFormat simpleDateFormat) {
            date = new Date();
            df = simpleDateFormat;
        }

        @Override
		public String convert(LoggingEvent event) {
            // One Date instance is reused for each event by setting its time from the event
            // timestamp; a formatting failure is logged and null is returned.
            date.setTime(event.timeStamp);

            String converted = null;
            try {
                converted = df.format(date);
            } catch (Exception ex) {
                LogLog.error("Error occured while converting date.", ex);
            }

            return converted;
        }
    }

    private static class AttributePatternConverter extends PatternConverter {
        private String key;

        AttributePatternConverter(String key) {
            this.key = key;
        }

        @Override
		public String convert(LoggingEvent event) {
            // The key is null when "%a" had no braces, and then nothing is looked up.
            if (key == null) return null;

            ExtendedLogMessage o = getCustomLogMessage(event);
            if (o != null) {
                Object v = o.getAttribute(this.key);
                return v == null ? null : v.toString();
            }

            return null;
        }
    }
    
    /**
     * returns the custom log message
     * 
     * @param event event
     * @return custom log message
     */
    private static ExtendedLogMessage getCustomLogMessage(LoggingEvent event) {
        // Only events whose message object is an ExtendedLogMessage expose the framework fields;
        // for any other message this returns null and the converters fall back.
        if (event.getMessage() != null && (event.getMessage() instanceof ExtendedLogMessage)) {
            return (ExtendedLogMessage) event.getMessage();
        }
        return null;
    }
}
