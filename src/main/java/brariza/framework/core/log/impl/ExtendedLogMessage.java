package brariza.framework.core.log.impl;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Map;

import brariza.framework.core.data.IOnlineContext;

import org.apache.log4j.Level;

/**
 * 로깅메시지. 
 */
public class ExtendedLogMessage implements Serializable {

	private static final long serialVersionUID = 8575585613157027537L;

	/**
	 * Type codes Q, S and F mark start and end records; D, I, W and E are produced from log
	 * levels.
	 */
	public static final String LEVEL_START = "Q";
	public static final String LEVEL_END_OK = "S";
	public static final String LEVEL_END_FAIL = "F";
	
	public static final String LEVEL_DEBUG = "D";
	public static final String LEVEL_INFO = "I";
	public static final String LEVEL_WARN = "W";
	public static final String LEVEL_ERROR = "E";
	
	/**
	 * 로그타입.(Q: start, S, F: end, D: debug, I: info, W: warn, E: error) 
	 */
	private String type;
	
	/** 로그 발생 위치. */
	private String location;
	
	/** 트랜잭션컨텍스트 */
	private transient IOnlineContext onlineContext;
	
	/** 로그메시지오브젝트 */
	private transient Object[] messageObjects;
	
	/** 부가정보. */
	private Map<String, Object> attributes;

	/**
	 * 로깅메시지 생성자.
	 * @param type 로깅타입
	 * @param location 로깅발생위치
	 * @param onlineContext 트랜잭션컨텍스트
	 * @param messageObjects 로깅메시지오브젝트
	 */
	public ExtendedLogMessage(String type, String location, IOnlineContext onlineContext, Object... messageObjects) {
		super();
		this.type = type;
		this.location = location;
		this.onlineContext = onlineContext;
		this.messageObjects = messageObjects;
	}

	/**
	 * @return 로깅타입
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return 온라인컨텍스트
	 */
	public IOnlineContext getOnlineContext() {
		return onlineContext;
	}

	/**
	 * @return 로깅발생위치
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @return 로깅메시지오브젝트
	 */
	public Object[] getMessageObjects() {
		return messageObjects;
	}

	/**
	 * @return 로깅메시지오브젝트를 문자열로 변환한 값 
	 */
	public String getMessageString() {
	    StringBuilder buff = new StringBuilder();
	    getMessageString(buff);
		return buff.toString();
	}

    /**
     * 로깅메시지오브젝트를 문자열로 변환한 값  
     * @param buff 변환한 값을 담을 버퍼
     */
    public void getMessageString(StringBuilder buff) {
        if (messageObjects != null) {
            for (int i = 0; i < messageObjects.length; i++) {
                Object o = messageObjects[i];
                if (o != null) {
                    if (i > 0) buff.append(" ");
                    // Arrays, including primitive ones, are flattened one level through
                    // reflection; a nested array element prints its default toString.
                    if (o.getClass().isArray()) {
                        int l = Array.getLength(o);
                        if (l > 0) {
                            buff.append(Array.get(o, 0));
                            for (int j = 1; j < l; j++) {
                                buff.append(" ").append(Array.get(o, j));
                            }
                        }
                    } else {
                        buff.append(o);
                    }
                }
            }
        }
    }
	
	/**
	 * @param key 키.
	 * @param value 값.
	 */
	public void setAttribute(String key, Object value) {
		// The map is created only on the first put, so messages without attributes carry none.
		if (attributes == null)
			attributes = new HashMap<String, Object>();
		attributes.put(key, value);
	}
	
	/**
	 * @param key 키.
	 * @return 키에 해당하는 값.
	 */
	public Object getAttribute(String key) {
		if (attributes == null) return null;
		return attributes.get(key);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getMessageString();
	}
	
	/**
	 * log4j의 Level 값을 디버깅/인포/경고/에러 타입으로 변환한다.
	 * @param level log4j의 Level 값
	 * @return 변환된 값
	 */
	public static String toLevelString(Level level) {
		// TRACE folds into D and FATAL into E. ALL, OFF and custom levels give "-".
		switch (level.toInt()) {
		case Level.TRACE_INT:
			return LEVEL_DEBUG;
		case Level.DEBUG_INT:
			return LEVEL_DEBUG;
		case Level.INFO_INT:
			return LEVEL_INFO;
		case Level.WARN_INT:
			return LEVEL_WARN;
		case Level.ERROR_INT:
			return LEVEL_ERROR;
		case Level.FATAL_INT:
			return LEVEL_ERROR;
		default:
			return "-";
		}
	}
}
