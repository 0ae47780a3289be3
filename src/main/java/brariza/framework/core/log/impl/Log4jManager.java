/*
 * Reads and changes log4j logger levels at runtime and, when file updates are enabled, also writes
 * the new levels into the XML configuration file. The listing methods walk the loggers log4j
 * currently knows, keep those with an explicit level, and can filter them by substring patterns.
 * They add the root under the name rootLogger and return one info map per logger, sorted by name.
 * updateLogLevel sets levels on existing loggers and then rewrites the matching elements of the
 * file that getConfigFile locates. resetLogLevels reads the levels declared for named loggers in
 * that file through a SAX handler and applies them again.
 */
package brariza.framework.core.log.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import brariza.framework.core.log.ILog4jManager;
import brariza.framework.core.util.JdomUtil;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Log4J 환경 설정 파일에 설정된 로거를 조회/업데이트 하는 기능을 제공한다.<br>
 * 로그 레벨 변경 시 Logger 객체의 상태를 바꾸고,
 * 파일 업데이트가 허용된 경우 환경 설정 파일에도 변경된 레벨을 기록한다.
 *
 */
@SuppressWarnings("unchecked")
public class Log4jManager implements ILog4jManager {
	
	/** 논리명 상수. */
	static final String ROOT_LOGGER = "rootLogger";
	
	/** 로거 환경 설정 파일(XML). */
	protected String configFile;

    /** 파일 업데이트 여부(default = true) */
    protected boolean fileUpdateEnabled = true;

    /**
	 * @param configFile 로거 환경 설정 파일(XML).
	 */
	public void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	/**
	 * @param fileUpdateEnabled 파일 업데이트 여부.
	 */
	public void setFileUpdateEnabled(boolean fileUpdateEnabled) {
		// When false, updateLogLevel changes only the in-memory loggers and leaves the
		// configuration file untouched.
		this.fileUpdateEnabled = fileUpdateEnabled;
	}

	/**
	 * 로거 환경설정파일(XML)을 반환한다. 설정되어 있지 않으면 시스템 속성 값을 반환한다.
	 * 시스템 속성 또한 없을 경우에는 기본 값으로 파일명이 "log4j.xml"인 것을 반환한다.
	 * @return 로거 환경설정파일(XML).
	 */
	protected String getConfigFile() {
    	// Resolution order is the configured path, then the log4j.configuration system property
    	// looked up as a classpath resource, then log4j.xml on the classpath. A blank property, or
    	// one that matches no resource, falls through to log4j.xml.
    	if (this.configFile == null) {
    		String sysConfigFile = System.getProperty("log4j.configuration");
    		if (sysConfigFile != null && sysConfigFile.trim().length() > 0) {
    			URL url = getClass().getClassLoader().getResource(sysConfigFile);
    			if (url != null) {
    				return url.getFile();
    			}
    		}
    		return getClass().getClassLoader().getResource("log4j.xml").getFile();
    	}
   		return this.configFile;
    }

   	
   	/*
   	 * (non-Javadoc)
   	 * @see brariza.framework.core.log.ILog4jManager#getLoggers()
   	 */
    public List<Map<String, Object>> getLoggers() {
   		// A TreeMap keyed by logger name sorts the result by name and keeps one entry per name.
   		Map<String, Map<String, Object>> result = new TreeMap<String, Map<String, Object>>();
   		Enumeration loggers = LogManager.getCurrentLoggers();
      while (loggers.hasMoreElements()) {
	        Logger logger = (Logger) loggers.nextElement();
	        // Loggers without an explicit level inherit one and are left out; this also keeps
	        // getLoggerInfo from reading a null level.
	        if (logger.getLevel() != null) {
	        	result.put(logger.getName(), getLoggerInfo(logger));
	        }
      }
      
      // getCurrentLoggers does not include the root logger, so it is added separately under the
      // key rootLogger and sorted among the other names.
      result.put(ROOT_LOGGER, getLoggerInfo(LogManager.getRootLogger()));
      
      List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
      list.addAll(result.values());
      
      return list;
   	}
    
    /* (non-Javadoc)
     * @see brariza.framework.core.log.ILog4jManager#getLoggersPatternExclude(java.lang.String[])
     */
    @Override
    public List<Map<String, Object>> getLoggersPatternExclude(String[] patterns) {
        Map<String, Map<String, Object>> result = new TreeMap<String, Map<String, Object>>();
        Enumeration loggers = LogManager.getCurrentLoggers();
        while (loggers.hasMoreElements()) {
            Logger logger = (Logger) loggers.nextElement();
            if (logger.getLevel() != null) {
                String loggerName = logger.getName();
                
                boolean exclude = false;
                if(patterns != null){
                    int len = patterns.length;
                    for(int i=0; i<len; i++){
                        // A pattern matches as a plain substring anywhere in the name, not as a
                        // wildcard, and one match is enough to exclude the logger; an empty
                        // pattern matches every name.
                        if(loggerName.indexOf(patterns[i]) > -1){
                            exclude = true;
                            break;
                        }
                    }            	
                }
                
                if(!exclude){            
                    result.put(logger.getName(), getLoggerInfo(logger));
                }
            }
        }
        
        // The root is filtered against the literal rootLogger rather than its log4j name, so, for
        // example, the pattern Logger excludes it.
        boolean exclude = false;
        if(patterns != null){
            int len = patterns.length;
            for(int i=0; i<len; i++){
                if(ROOT_LOGGER.indexOf(patterns[i]) > -1){
                    exclude = true;
                    break;
                }
            }            	
        }
        
        if(!exclude){
            result.put(ROOT_LOGGER, getLoggerInfo(LogManager.getRootLogger()));
        }
        
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
        list.addAll(result.values());
        
        return list;
    }
    
    /* (non-Javadoc)
     * @see brariza.framework.core.log.ILog4jManager#getLoggersPatternInclude(java.lang.String[])
     */
    @Override
    public List<Map<String, Object>> getLoggersPatternInclude(String[] patterns) {
        // Mirrors getLoggersPatternExclude: a logger is kept only if at least one pattern occurs
        // in its name, so a null or empty pattern array yields an empty list.
        Map<String, Map<String, Object>> result = new TreeMap<String, Map<String, Object>>();
        Enumeration loggers = LogManager.getCurrentLoggers();
        while (loggers.hasMoreElements()) {
            Logger logger = (Logger) loggers.nextElement();
            if (logger.getLevel() != null) {
                String loggerName = logger.getName();
                
                boolean include = false;
                if(patterns != null){
                    int len = patterns.length;
                    for(int i=0; i<len; i++){
                        if(loggerName.indexOf(patterns[i]) > -1){
                            include = true;
                            break;
                        }
                    }            	
                }
                
                if(include){
                    result.put(logger.getName(), getLoggerInfo(logger));
                }
            }
        }
        
        // The root entry is added only when some pattern occurs in the string rootLogger, for
        // example root or an empty pattern.
        boolean include = false;
        if(patterns != null){
            int len = patterns.length;
            for(int i=0; i<len; i++){
                if(ROOT_LOGGER.indexOf(patterns[i]) > -1){
                    include = true;
                    break;
                }
            }            	
        }
        
        if(include){
            result.put(ROOT_LOGGER, getLoggerInfo(LogManager.getRootLogger()));
        }
        
        List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
        list.addAll(result.values());
        
        return list;
    }
    
    
	/*
     * (non-Javadoc)
     * @see brariza.framework.core.log.ILog4jManager#updateLogLevel(java.lang.String, java.lang.String)
     */
    public void updateLogLevel(String loggerName, String logLevel) {
   		// Wraps the single pair in a map, so both overloads share the same in-memory and file
   		// update path.
   		Map<String, String> map = new HashMap<String, String>();
   		map.put(loggerName, logLevel);
   		updateLogLevel(map);
    }
    
    /*
     * (non-Javadoc)
     * @see brariza.framework.core.log.ILog4jManager#updateLogLevel(java.util.Map)
     */
    public void updateLogLevel(Map<String, String> logLevels) {
        Iterator<String> it = logLevels.keySet().iterator();
        String loggerName;
        String loggerLevel;

        while(it.hasNext()){
        	loggerName = it.next();
            loggerLevel = logLevels.get(loggerName);
            // Either rootLogger or the root's own log4j name selects the root; other names go
            // through exists, which returns null for loggers log4j has not created, so such names
            // are skipped here.
            Logger logger = isRootLoggerName(loggerName) ? LogManager.getRootLogger() : LogManager.exists(loggerName);
            if(logger != null){
            	// Level.toLevel falls back to DEBUG when the string is not a level name, so an
            	// unrecognised value sets the logger to DEBUG instead of failing.
            	logger.setLevel(Level.toLevel(loggerLevel));
            }
        }
        
        //파일 업데이트 허용하는 경우, 파일을 업데이트함
        if(fileUpdateEnabled){
        	// The file receives the whole map, including names that were skipped in memory; names
        	// that do not appear in the file change nothing there.
        	changeLogLevelInFile(logLevels);
        }
    }    
    
    private boolean isRootLoggerName(String name) {
    	// Accepts both the logical name rootLogger used in the listings and the root logger's
    	// actual name.
    	return ROOT_LOGGER.equals(name) || LogManager.getRootLogger().getName().equals(name);
    }
    
    /**
     * 파일의 중지/시작 레벨을 변경한다.
     * @param levels 중지/시작 레벨
     */
    protected void changeLogLevelInFile(Map<String, String> levels) {
    	String fileName = getConfigFile();
    	File file = new File(fileName);
    	Document doc = null;

    	try {
    		// Parsing the file first makes a path that does not end in .xml, or a file that SAX
    		// cannot parse, fail with a RuntimeException before the document is loaded and
    		// rewritten.
    		getLogLevelsFromFile(getConfigFile());
        	doc = JdomUtil.getJDOMDocument(file);
        	
        	List list = new ArrayList();
        	// Category, logger and root elements are searched. Every element with a matching name
        	// is updated, and names missing from the file are ignored.
        	list.addAll(doc.getRootElement().getChildren("category"));
        	list.addAll(doc.getRootElement().getChildren("logger"));
        	list.addAll(doc.getRootElement().getChildren("root"));
        	
            Iterator<String> it = levels.keySet().iterator();
            String loggerName;
            String loggerLevel;

            while(it.hasNext()){
            	loggerName = it.next();
                loggerLevel = levels.get(loggerName);
                
                Iterator itItem = list.iterator();
                while(itItem.hasNext()){
                	Element element = (Element)itItem.next();
                	// The root element has no name attribute, so it is matched through
                	// isRootLoggerName instead; every element whose name matches gets the value
                	// attribute of its level child replaced.
                	if(loggerName.equals(element.getAttributeValue("name"))
                			|| ("root".equals(element.getName()) && isRootLoggerName(loggerName))){
                		element.getChild("level").setAttribute("value", loggerLevel);
                	}
                }
            }
        	// The file is overwritten in place after all changes are made to the document in
        	// memory, and the stream is closed even if writing fails.
        	OutputStream os = new FileOutputStream(file);
        	try {
        		new XMLOutputter().output(doc, os);
        	} finally {
        		os.close();
        	}
		} catch (Exception e) {
			// Any failure reaches the caller as a RuntimeException; levels already set in memory
			// by updateLogLevel stay changed.
			throw new RuntimeException(e);
		}
    }

    /**
     * 리로드 되기 전까지 log4j 설정 파일에 지정된 로거의 중지/시작 레벨로 초기화 한다.
     */
	public void resetLogLevels() {
		// The map holds only named logger and category elements, because the handler clears its
		// current name at root, so the root level is not reset.
		Map<String, String> logLevels = getLogLevelsFromFile(getConfigFile());
		Iterator<String> it = logLevels.keySet().iterator();
		String loggerName;
		String loggerLevel;

		while (it.hasNext()) {
			loggerName = it.next();
			loggerLevel = logLevels.get(loggerName);
			// Only loggers that log4j already knows are reset; names in the file for loggers not
			// yet created are ignored.
			Logger logger = LogManager.exists(loggerName);
			if (logger != null) {
				logger.setLevel(Level.toLevel(loggerLevel));
			}
		}
	}
    
    /**
     * 로거 정보.(로거 이름, 로그 레벨, appender 정보 등)
     * @param logger 로거.
     * @return 로거 정보.
     */
    protected Map<String, Object> getLoggerInfo(Logger logger){
    	// The keys are name, level, additivity and appenders; DevLogLevelManager reads name and
    	// level from this map.
    	Map<String, Object> loggerInfo = new HashMap<String, Object>();
        loggerInfo.put("name", logger.getName());
        // getLevel is read without a null check, so callers pass only loggers with an explicit
        // level, plus the root.
        loggerInfo.put("level", logger.getLevel().toString());
        loggerInfo.put("additivity", logger.getAdditivity());
        Enumeration en = logger.getAllAppenders();
        StringBuilder appenderNames = new StringBuilder();
        while (en.hasMoreElements()) {
            Appender tempAppender = (Appender)en.nextElement();
            // File appenders are shown by their file path and others by name; each entry is
            // followed by a comma and two spaces, including the last one.
            if (tempAppender instanceof FileAppender) {
            	appenderNames.append(((FileAppender) tempAppender).getFile());
            } else {
            	appenderNames.append(tempAppender.getName());
            }
            appenderNames.append(",  ");
        }
        loggerInfo.put("appenders", appenderNames.toString());
        return loggerInfo;
    }
    
    /**
     * 설정 파일로부터 로거 정보를 추출한다.
     * @param filepath 설정 파일
     * @return 로거 정보
     */
    private Map<String, String> getLogLevelsFromFile(String filepath) {
    	// Only the .xml suffix is accepted; any other path is rejected with a RuntimeException.
    	if ( filepath.endsWith(".xml")) {
    		File file = new File(filepath);
    		try {
    			Log4jHandler handler = new Log4jHandler();
    			SAXParserFactory factory = SAXParserFactory.newInstance();
    			// 외부 엔티티는 해석하지 않는다.
    			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    			SAXParser parser = factory.newSAXParser();
    			// The handler collects logger name to level pairs while the parser streams through
    			// the file.
    			parser.parse(file, handler);
    			Map<String, String> logLevels = handler.getLogLevels();
    			return logLevels;
    		} catch (SAXException e) {
    			throw new RuntimeException(e);
    		} catch (ParserConfigurationException e) {
    			throw new RuntimeException(e);
    		} catch (IOException e) {
    			throw new RuntimeException(e);
    		}
    	} else {
    		throw new RuntimeException("Failed to process with file " + filepath + ". Only XML files can be processed.");
    	}  
    }
    
	/*
	 * 설정 파일이 xml 일 경우, non-validating sax 파서로 로거 정보를 파싱한다.
	 */
	private class Log4jHandler extends DefaultHandler {
		
		/**
		 * Name of the most recent logger or category element; level elements are recorded under
		 * it, and it is reset to null at root.
		 */
		private String currentLogger = null;
		private Map<String, String> logLevels = new HashMap<String, String>();
		
		public void startElement(String namespaceURI, String localName, String qName, Attributes attributes) throws SAXException {
			// Clearing the name at root keeps the root's level element from being recorded under
			// the previous logger's name.
			if ("root".equals(qName)) {
				currentLogger = null;
			}
			// The name comes from the name attribute; an element without one keeps the previous
			// value.
			if ("logger".equals(qName) || "category".equals(qName)) {
				for (int i = 0; i < attributes.getLength(); i ++) {
					if ("name".equals(attributes.getQName(i))) {
						currentLogger = attributes.getValue(i);
					} 
				}				
			}	
			
			// A later level element for the same logger name overwrites the earlier value in the
			// map.
			if ("level".equals(qName) && currentLogger != null) {
				for (int i = 0; i < attributes.getLength(); i ++) {
					if ("value".equals(attributes.getQName(i))) {
						logLevels.put(currentLogger, attributes.getValue(i));
					} 
				}				
			}
		}		
		
		public Map<String, String> getLogLevels() {
			return logLevels;
		}
	}    

}
