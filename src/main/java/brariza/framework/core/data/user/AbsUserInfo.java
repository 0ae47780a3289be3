package brariza.framework.core.data.user;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 사용자 정보의 바탕: 값을 키로 담는 Map 이며, 하위 클래스를 위해 형에 맞춰 꺼내는 getter 를 둔다.
 * Map 이므로 SQL 결과 컬럼이나 요청의 userInfo 항목도 그대로 담긴다.
 */
public abstract class AbsUserInfo extends HashMap<String, Object> implements IUserInfo {
	private static final long serialVersionUID = 1803645726154379021L;

	protected String getString(String key) {
		return (String) get(key);
	}

	protected Date getDate(String key) {
		return (Date) get(key);
	}

	protected Locale getLocale(String key) {
		return (Locale) get(key);
	}
}
