/*
 * Hands out commons-logging wrappers over log4j loggers: fixed framework, transform and
 * transaction-SQL loggers, plus one development logger for each transaction ID. A development
 * logger is set up only when its name is first seen. It gets per-ID copies of its parent's
 * appenders and has additivity turned off. Its level comes from an IDevLogLevelManager found once
 * in ComponentRegistry, or else from the base dev logger. Each uncached call wraps the log4j
 * logger in a new ExtendedLog, and getDevLog can cache that wrapper on the online context.
 */
package brariza.framework.core.log;

import java.util.Enumeration;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.appender.DailyFileAppender;
import brariza.framework.core.log.impl.ExtendedLog;
import brariza.framework.core.log.layout.ExtendedLogLayout;

import org.apache.commons.logging.Log;
import org.apache.log4j.Appender;
import org.apache.log4j.AsyncAppender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * <pre>
 * 로거를 생성하는 로그 팩토리.
 * 
 * 개발로그는 트랜잭션 ID 별로 로거가 생성되며, 상위 개발로그 로거의 Appender 설정을 상속받는다.
 * 
 * </pre>
 * 
 */
public class LogManager {

    /**
     * Development loggers are named below this prefix. log4j makes the nearest existing ancestor
     * their parent, and inheritAppender copies appenders from that parent.
     */
    public static final String BASE_DEV_LOGGER_NAME = "__devlog"; // devlog 로거 종류에 대한 log4j.xml 설정 Element name
    public static final String BASE_FWK_LOGGER_NAME = "__fwklog"; // fwklog 로거 종료에 대한 log4j.xml 설정 Element name
    public static final String TRANSFORM_LOGGER_NAME = "__transformlog";
    private static final String TXSQL_LOGGER_NAME = "__txsqllog"; // SQL로그용 로거
    public static final String THIS_DEV_LOGGER_KEY = "__THIS_DEV_LOG__";
    
    private static IDevLogLevelManager devLogLevelManager;

    /**
     * FWK 용 로거를 반환한다.
     * 
     * @return 제네릭 로거
     */
    public static Log getFwkLog() {
        // exists returns null for a name log4j has not created yet. So the startup line is written
        // only by the call that first creates the logger.
        boolean isFirst = false;
        Logger actualLogger = org.apache.log4j.LogManager.exists(BASE_FWK_LOGGER_NAME);
        if (null == actualLogger) {
            actualLogger = Logger.getLogger(BASE_FWK_LOGGER_NAME);
            isFirst = true;
        }
        Log fwkLog = getExtendedLog(BASE_FWK_LOGGER_NAME);
        if (isFirst) {
            fwkLog.info("Logger {" + BASE_FWK_LOGGER_NAME + "} is started.");
        }
        return fwkLog;
    }

    /**
     * Follows the same first-creation pattern as getFwkLog, for the transform logger.
     */
    public static Log getTransformLogger() {
        boolean isFirst = false;
        Logger actualLogger = org.apache.log4j.LogManager.exists(TRANSFORM_LOGGER_NAME);
        if (null == actualLogger) {
            actualLogger = Logger.getLogger(TRANSFORM_LOGGER_NAME);
            isFirst = true;
        }
        Log transformLog = getExtendedLog(TRANSFORM_LOGGER_NAME);
        if (isFirst) {
            transformLog.info("Logger {" + TRANSFORM_LOGGER_NAME + "} is started.");
        }
        return transformLog;
    }

    /**
     * Unlike the other fixed loggers, this one writes no startup line. The exists check and
     * getLogger call only make sure the logger is created.
     */
    public static Log getTxSqlLogger() {
        Logger actualLogger = org.apache.log4j.LogManager.exists(TXSQL_LOGGER_NAME);
        if (null == actualLogger) {
            actualLogger = Logger.getLogger(TXSQL_LOGGER_NAME);
        }
        Log fwkLog = getExtendedLog(TXSQL_LOGGER_NAME);
        return fwkLog;
    }

    /**
     * 업무 코드(필터 등)가 쓰는 로거. 주어진 온라인컨텍스트의 개발로그 로거와 같다.
     * 
     * @param oc {@link IOnlineContext}
     * @return {@link #getDevLog(IOnlineContext)}
     */
    public static Log getLog(IOnlineContext oc) {
        return getDevLog(oc);
    }

    /**
     * 주어진 온라인컨텍스트에 대해 업무개발용 로거를 반환한다.
     * 
     * 개발로그는 애플리케이션의 log4j 설정 XML 로부터 같은 설정을 가지고 온다.
     * 
     * @param oc {@link IOnlineContext}
     * @return {@link brariza.framework.core.log.impl.ExtendedLog}
     */
    public static Log getDevLog(IOnlineContext oc) {
        return getDevLog(oc, false);
    }

    /**
     * 주어진 온라인컨텍스트에 대해 업무개발용 로거를 반환한다.
     * 
     * 개발로그는 애플리케이션의 log4j 설정 XML 로부터 같은 설정을 가지고 온다.
     * 
     * @param oc {@link IOnlineContext}
     * @param isStored 반환되는 로거를 {@link IOnlineContext} 에 저장할지 여부. <code>true</code> 일 경우
     *            {@link #THIS_DEV_LOGGER_KEY} 키의 어트리뷰트로 저장되며, 이후 호출시 저장된 로거가 반환된다.
     * 
     * @return {@link brariza.framework.core.log.impl.ExtendedLog}
     */
    public static Log getDevLog(IOnlineContext oc, boolean isStored) {
        
        // A wrapper stored by an earlier call with isStored true is returned even when this call
        // passes false. In that case the level lookup and wrapper creation are skipped.
        Log base = (Log) oc.getAttribute(THIS_DEV_LOGGER_KEY);
        if (base != null) {
            return base;
        }
        
        boolean isFirst = false;
        String id = oc.getTransaction().getTxId();
        String loggerName = LogManager.getDevLogName(id);
        Logger actualLogger = org.apache.log4j.LogManager.exists(loggerName);
        // Appenders and level are applied only when the logger is first created. A logger that
        // already exists keeps those settings, even if the level manager would now answer
        // differently.
        if (null == actualLogger) {
            actualLogger = Logger.getLogger(loggerName);
            inheritAppender(actualLogger, id);

            // Dev-Log 의 설정 레벨을 맞춘다.
            String level = getCachedDevLogLevel(loggerName);
            if (level != null) {
                actualLogger.setLevel(Level.toLevel(level));
            }

            isFirst = true;
        }

        // Every uncached call builds a new wrapper bound to this context around the shared log4j
        // logger.
        base = new ExtendedLog(oc, Logger.getLogger(loggerName));
        if (isFirst) {
            base.info("Logger {" + loggerName + "} is started.");
        }

        // base cannot be null at this point, so isStored alone decides whether the wrapper is
        // cached.
        if (isStored && base != null) {
            oc.setAttribute(THIS_DEV_LOGGER_KEY, base);
        }

        return base;
    }

    /**
     * 
     * Extended 한(개발로그가 아닌) 로거 정보를 가져온다.
     * 
     * @param key 로거 키
     * @return brariza.framework.core.log.ExtendedLog
     */
    public static ExtendedLog getExtendedLog(String key) {
        // The null context means these wrappers are not tied to any transaction.
        return new ExtendedLog(null, Logger.getLogger(key));
    }

    /**
     * For example, id TX01 gives "__devlog.TX01".
     */
    public static String getDevLogName(String id) {
        return BASE_DEV_LOGGER_NAME + '.' + id;
    }

    /**
     * Returns null when the base dev logger has not been created or has no level of its own.
     * getLevel reports only the logger's own level, never one inherited from an ancestor.
     */
    public static String getBaseDevLogLevel() {

        Logger baseLogger = org.apache.log4j.LogManager.exists(BASE_DEV_LOGGER_NAME);
        if (null != baseLogger && null != baseLogger.getLevel()) {
            return baseLogger.getLevel().toString();
        }

        return null;

    }

    /**
     * Attaches a per-ID copy of each parent appender to the logger. Turning additivity off keeps
     * events out of the parent's shared appenders, which would otherwise write each entry a second
     * time.
     */
    public static void inheritAppender(Logger logger, String id) {

        Appender appender, ap;

        Logger parent = (Logger) logger.getParent(); // devlog
        Enumeration appenders = parent.getAllAppenders();
        while (appenders.hasMoreElements()) {
            appender = (Appender) appenders.nextElement();
            ap = getInheritedAppender(appender, id);
            if (ap != null) {
                logger.addAppender(ap);
            }
        }

        logger.setAdditivity(false);

    }

    /**
     * File appenders produce a new, activated copy. Async appenders produce a new wrapper around
     * recursively copied children. Console appenders return the same instance. Any other type
     * returns null, and callers skip it.
     */
    private static Appender getInheritedAppender(Appender appender, String id) {

        Appender ap = null;
        if (appender instanceof FileAppender) {
            try {
                FileAppender aFile = (FileAppender) appender;
                // Appender and layout classes are built by reflection, so each needs a public
                // no-argument constructor. Any failure in this block is rethrown as
                // SystemRuntimeException.
                FileAppender apFile = (FileAppender) appender.getClass().newInstance();
                Layout parentLayout = appender.getLayout();
                Layout apLayout = (Layout) parentLayout.getClass().newInstance();
                apFile.setLayout(apLayout);
                // Only PatternLayout and ExtendedLogLayout have their conversion pattern copied.
                // Other layout types start with their class defaults.
                if (parentLayout instanceof PatternLayout) {
                    ((PatternLayout) apFile.getLayout()).setConversionPattern(((PatternLayout) parentLayout).getConversionPattern());
                } else if (parentLayout instanceof ExtendedLogLayout) {
                    ((ExtendedLogLayout) apFile.getLayout()).setConversionPattern(((ExtendedLogLayout) parentLayout).getConversionPattern());
                }

                // Only the settings specific to one of these three appender types are copied in
                // this branch. The settings every FileAppender shares are copied below.
                if (appender instanceof RollingFileAppender) {
                    RollingFileAppender apRolling = (RollingFileAppender) apFile;
                    RollingFileAppender aRolling = (RollingFileAppender) appender;
                    apRolling.setMaximumFileSize(aRolling.getMaximumFileSize());
                    apRolling.setMaxBackupIndex(aRolling.getMaxBackupIndex());

                } else if (appender instanceof DailyRollingFileAppender) {
                    DailyRollingFileAppender apDrfa = (DailyRollingFileAppender) apFile;
                    DailyRollingFileAppender aDrfa = (DailyRollingFileAppender) appender;
                    apDrfa.setDatePattern(aDrfa.getDatePattern());

                } else if (appender instanceof DailyFileAppender) {
                    DailyFileAppender apDfa = (DailyFileAppender) apFile;
                    DailyFileAppender aDfa = (DailyFileAppender) appender;
                    apDfa.setDirectory(aDfa.getDirectory());
                    apDfa.setFileNamePattern(aDfa.getFileNamePattern());
                }

                // common settings
                apFile.setName(appender.getName() + '_' + id);
                // The copy is named after the parent plus "_" plus the ID, so FILE becomes
                // FILE_TX01. It also takes over the parent's encoding, buffering, append mode,
                // error handler, flush and threshold.
                apFile.setEncoding(aFile.getEncoding());
                apFile.setBufferedIO(aFile.getBufferedIO());
                apFile.setBufferSize(aFile.getBufferSize());
                apFile.setAppend(aFile.getAppend());
                apFile.setErrorHandler(aFile.getErrorHandler());
                apFile.setImmediateFlush(aFile.getImmediateFlush());
                apFile.setThreshold(aFile.getThreshold());

                // new file
                if (apFile instanceof DailyFileAppender) {
                    // DailyFileAppender builds its file name from the pattern, so the ID goes into
                    // the pattern. Other file appenders get the ID in their file path instead.
                    DailyFileAppender tmp = (DailyFileAppender) apFile;
                    tmp.setFileNamePattern(getIdentifierFileName(tmp.getFileNamePattern(), id));
                } else {
                    apFile.setFile(getIdentifierFileName(aFile.getFile(), id));
                }
                // activateOptions opens the target with the settings applied above, so it has to
                // run after every setter.
                apFile.activateOptions();

                ap = apFile;

            } catch (Exception e) {
                throw new SystemRuntimeException("Failed to inherit Appender.", e);
            }

        } else if (appender instanceof AsyncAppender) {

            String newName = appender.getName() + '_' + id;

            AsyncAppender asyncAp = (AsyncAppender) appender;
            AsyncAppender newAp;
            try {
                newAp = (AsyncAppender) appender.getClass().newInstance();
            } catch (Exception e) {
                throw new SystemRuntimeException("Failed to inherit Appender.", e);
            }
            // Only the name is set on the new async appender. Its buffer size and other async
            // options keep the class defaults.
            newAp.setName(newName);

            // reset the appender list of the newAp
            Enumeration<Appender> refs = asyncAp.getAllAppenders();
            // Each child appender of the parent async appender is copied for this ID by the same
            // method. Children that return null are left out.
            Appender ref;
            while (refs.hasMoreElements()) {
                ref = refs.nextElement();
                ap = getInheritedAppender(ref, id); // recursive
                if (ap != null) {
                    newAp.addAppender(ap);
                }
            }
            ap = newAp;

        } else if (appender instanceof ConsoleAppender) {
            // The console stream is shared, so the parent's own instance is attached rather than a
            // copy.
            ap = appender; // same console appender
        }

        return ap;
    }

    /**
     * Where the name contains {ID}, every occurrence becomes the ID, so logs/dev-{ID}.log with
     * TX01 gives logs/dev-TX01.log.
     */
    private static String getIdentifierFileName(String fileName, String id) {

        if (fileName.indexOf("{ID}") > -1) {
            return fileName.replaceAll("\\{ID}", id);
        }

        // Otherwise "-" plus the ID goes before the first ".log", or else before the first dot.
        // With TX01, dev.log gives dev-TX01.log and dev.txt gives dev-TX01.txt. A name with no
        // dot, or only a leading one, gets the ID at the end, so .hidden gives .hidden-TX01.
        String ext = ".log";
        int index = fileName.indexOf(ext);
        if (index < 0) {
            index = fileName.indexOf(".");
            if (index > 0) {
                ext = fileName.substring(index);
            } else {
                ext = "";
                index = fileName.length();
            }
        } else {
            ext = fileName.substring(index);
        }

        return fileName.substring(0, index) + '-' + id + ext;

    }

    /**
     * The manager is looked up in ComponentRegistry only while the static field is null, and once
     * found it is kept. Until then each call falls back to the base dev level. That level may be
     * null, which leaves the new logger's level unset.
     */
    private static String getCachedDevLogLevel(String devLogName) {

        if (LogManager.devLogLevelManager == null && ComponentRegistry.hasComponent(IDevLogLevelManager.COMPONENT_ID)) {
            LogManager.devLogLevelManager = (IDevLogLevelManager) ComponentRegistry.lookup(IDevLogLevelManager.COMPONENT_ID);

        }

        if (LogManager.devLogLevelManager == null) { // 아직 설정 안 됨.
            return LogManager.getBaseDevLogLevel();
        }

        return LogManager.devLogLevelManager.getLevel(devLogName, LogManager.getBaseDevLogLevel());

    }

}
