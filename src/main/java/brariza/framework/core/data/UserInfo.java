package brariza.framework.core.data;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import brariza.framework.core.util.BeanPropertyUtils;

/**
 * <h3>사용자 정보 구현 클래스</h3>
 * 
 * <p>
 * 사용자 정보를 담고 있는 클래스
 * </p>
 * 사용자정보는 온라인 컨텍스트 의 일부로 사용할 수 있다. <br>
 * get 은 키에 해당하는 getter 메소드를 호출하여 값을 조회하고, <br>
 * put 은 대소문자를 구분하지 않고 해당 프로퍼티를 설정한다.
 * 
 * @see brariza.framework.core.data.IUserInfo
 */
public class UserInfo extends BaseMapData implements IUserInfo {
	/**
	 * Each key must match a getter below once "get" is prefixed and the first letter is
	 * upper-cased, because get(Object) finds values through that getter rather than the map. For
	 * example, "ssn" resolves to getSsn.
	 */
	protected static final String EMPLOYEE_ID = "employeeId";
	protected static final String EMPLOYEE_NAME = "employeeName";	
	protected static final String EMPLOYEE_ENG_NAME = "employeeEngName";	
	protected static final String EMPLOYEE_TYPE_XD = "employeeTypeXd";	
	protected static final String POSITION_XD = "positionXd";	
	protected static final String DUTY_XD = "dutyXd";	
	protected static final String EMPLOYEE_STATUS_XD = "employeeStatusXd";	
	protected static final String LOGIN_ID = "loginId";
	protected static final String LOCALE = "locale";	
	protected static final String IP = "ip";	
	protected static final String LOGIN_TIME = "loginTime";		
	protected static final String EMAIL_ADDRESS = "emailAddress";	
	protected static final String MOBILE_PHONE_NUMBER = "mobilePhoneNumber";	
	protected static final String LOGIN_PASSWORD = "loginPassword";	
	protected static final String PASSWORD_EXPIRE_DATE = "passwordExpireDate";
	protected static final String SOCIAL_SECURITY_NUMBER = "ssn";
	protected static final String ACCONT_NO = "accontNo";


	/** This is a serializable java class.
	 */
	private static final long serialVersionUID = -7999634830797134470L;
	
	/**
	 * UserInfo 기본 생성자
	 */
	public UserInfo() {
		
	}
	
	/**
	 * UserInfo 생성자 <br>
	 * @param employeeId 사번
	 * @param employeeName 사용자 명
	 * @param employeeEngName 사용자 영문 명
	 * @param employeeTypeXd 사용자 구분 명
	 * @param positionXd 직위 명
	 * @param dutyXd 직책 명
	 * @param employeeStatusXd 사용자 상태 명
	 * @param loginId 로그인 id
	 * @param locale 사용자 로케일 명
	 * @param ip 원격 접속 IP 명
	 * @param loginTime 로그인 시간
	 */
	public UserInfo(String employeeId, String employeeName, String employeeEngName, String employeeTypeXd, String positionXd, String dutyXd,
			String employeeStatusXd, String loginId, Locale locale, String ip, Date loginTime) {
		
		super();
		
		// Null arguments are stored as given, so no field is required.
		map.put(EMPLOYEE_ID, employeeId);
		map.put(EMPLOYEE_NAME, employeeName);
		map.put(EMPLOYEE_ENG_NAME, employeeEngName);
		map.put(EMPLOYEE_TYPE_XD, employeeTypeXd);
		map.put(POSITION_XD, positionXd);
		map.put(DUTY_XD, dutyXd);
		map.put(EMPLOYEE_STATUS_XD, employeeStatusXd);
		map.put(LOGIN_ID, loginId);
		map.put(LOCALE, locale);
		map.put(IP, ip);
		map.put(LOGIN_TIME, loginTime);
	}	
	
	/**
	 * 사용자 상태 명 반환 메소드
	 * @return 사용자 상태 명
	 */
	public String getEmployeeStatusXd() {
		return this.getString(EMPLOYEE_STATUS_XD);
	}

	/**
	 * 직위 명 반환 메소드
	 * @return 직위 명
	 */
	public String getPositionXd() {
		return this.getString(POSITION_XD);
	}

	/**
	 * 직책 명 반환 메소드
	 * @return 직책 명
	 */
	public String getDutyXd() {
		return this.getString(DUTY_XD);
	}

	/**
	 * 사용자 영문 명 반환 메소드
	 * @return 사용자 영문 명
	 */
	public String getEmployeeEngName() {
		return this.getString(EMPLOYEE_ENG_NAME);
	}

	/**
	 * 사번 반환 메소드
	 * @return 사번
	 */
	public String getEmployeeId() {
		return this.getString(EMPLOYEE_ID);
	}

	/**
	 * 사용자 명 반환 메소드
	 * @return 사용자 명
	 */
	public String getEmployeeName() {
		return this.getString(EMPLOYEE_NAME);
	}

	/**
	 * 사용자 구분 명 반환 메소드
	 * @return 사용자 구분 명
	 */
	public String getEmployeeTypeXd() {
		return this.getString(EMPLOYEE_TYPE_XD);
	}

	/**
	 * 원격 접속 IP 반환 메소드
	 * @return 원격 접속 IP
	 */
	public String getIp() {
		return this.getString(IP);
	}

	/**
	 * 사용자 로케일 명 반환 메소드
	 * @return 사용자 로케일 명
	 */
	public Locale getLocale() {
		return this.getLocale(LOCALE);
	}

	/**
	 * 로그인 id 반환 메소드
	 * @return 로그인 id
	 */
	public String getLoginId() {
		return this.getString(LOGIN_ID);
	}

	/**
	 * 로그인 시간 반환 메소드
	 * @return 로그인 시간
	 */
	public Date getLoginTime() {
		return this.getDate(LOGIN_TIME);
	}	
	
	/**
	 * 사용자 Locale 설정 메소드
	 * @param locale - 사용자 Locale
	 */
	public void setLocale(Locale locale) {
		this.map.put(LOCALE, locale);
	}	
	
	/**
	 * 이메일 주소 반환 메소드
	 * @return 이메일 주소
	 */
	public String getEmailAddress() {
		return this.getString(EMAIL_ADDRESS);
	}

	/**
	 * 휴대폰번호 반환 메소드
	 * @return 휴대폰번호
	 */
	public String getMobilePhoneNumber() {
		return this.getString(MOBILE_PHONE_NUMBER);
	}

	/**
	 * 로그인암호 반환 메소드
	 * @return 로그인암호
	 */
	public String getLoginPassword() {
		return this.getString(LOGIN_PASSWORD);
	}

	/**
	 * 비밀번호 만료 일자 반환 메소드
	 * @return 비밀번호 만료 일자
	 */
	public String getPasswordExpireDate() {
		return this.getString(PASSWORD_EXPIRE_DATE);
	}

	/**
	 * 주민번호 반환 메소드
	 * @return 주민번호
	 */
	public String getSsn() {
		return this.getString(SOCIAL_SECURITY_NUMBER);
	}

	/**
	 * 계좌번호 반환 메소드
	 * @return 계좌번호
	 */
	public String getAccontNo() {
		return this.getString(ACCONT_NO);
	}

	/**
	 * 직책 명 설정 메소드
	 * @param dutyXd - 직책 명
	 */
	public void setDutyXd(String dutyXd) {
		this.map.put(DUTY_XD, dutyXd);
	}

	/**
	 * 이메일 주소 설정 메소드
	 * @param emailAddress - 이메일 주소
	 */
	public void setEmailAddress(String emailAddress) {
		this.map.put(EMAIL_ADDRESS, emailAddress);
	}

	/**
	 * 사용자 영문 명 설정 메소드
	 * @param employeeEngName - 사용자 영문 명
	 */
	public void setEmployeeEngName(String employeeEngName) {
		this.map.put(EMPLOYEE_ENG_NAME, employeeEngName);
	}

	/**
	 * 사번 설정 메소드
	 * @param employeeId - 사번
	 */
	public void setEmployeeId(String employeeId) {
		this.map.put(EMPLOYEE_ID, employeeId);
	}

	/**
	 * 사용자 명 설정 메소드
	 * @param employeeName - 사용자 명
	 */
	public void setEmployeeName(String employeeName) {
		this.map.put(EMPLOYEE_NAME, employeeName);
	}

	/**
	 * 사용자 상태 명 설정 메소드
	 * @param employeeStatusXd - 사용자 상태 명
	 */
	public void setEmployeeStatusXd(String employeeStatusXd) {
		this.map.put(EMPLOYEE_STATUS_XD, employeeStatusXd);
	}

	/**
	 * 사용자 구분 명 설정 메소드
	 * @param employeeTypeXd - 사용자 구분 명
	 */
	public void setEmployeeTypeXd(String employeeTypeXd) {
		this.map.put(EMPLOYEE_TYPE_XD, employeeTypeXd);
	}

	/**
	 * 원격 접속 IP 명 설정 메소드
	 * @param ip - 원격 접속 IP 명
	 */
	public void setIp(String ip) {
		this.map.put(IP, ip);
	}

	/**
	 * 로그인 id 설정 메소드
	 * @param loginId - 로그인 id
	 */
	public void setLoginId(String loginId) {
		this.map.put(LOGIN_ID, loginId);
	}
	
	/**
	 * 로그인 비밀번호 설정 메소드
	 * @param loginPassword - 로그인 비밀번호
	 */
	public void setLoginPassword(String loginPassword) {
		this.map.put(LOGIN_PASSWORD, loginPassword);
	}

	/**
	 * 로그인 시간 설정 메소드
	 * @param loginTime - 로그인 시간
	 */
	public void setLoginTime(Date loginTime) {
		this.map.put(LOGIN_TIME, loginTime);
	}

	/**
	 * 휴대전화 번호 설정 메소드
	 * @param mobilePhoneNumber - 휴대전화 번호
	 */
	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.map.put(MOBILE_PHONE_NUMBER, mobilePhoneNumber);
	}

	/**
	 * 비밀번호 만료 일자 설정 메소드
	 * @param passwordExpireDate - 비밀번호 만료 일자
	 */
	public void setPasswordExpireDate(String passwordExpireDate) {
		this.map.put(PASSWORD_EXPIRE_DATE, passwordExpireDate);
	}

	/**
	 * 직위 명 설정 메소드
	 * @param positionXd - 직위 명
	 */
	public void setPositionXd(String positionXd) {
		this.map.put(POSITION_XD, positionXd);
	}

	/**
	 * 주민번호 설정 메소드
	 * @param ssn - 주민번호
	 */
	public void setSsn(String ssn) {
		this.map.put(SOCIAL_SECURITY_NUMBER, ssn);
	}
	
	/**
	 * 계좌번호 설정 메소드
	 * @param accontNo - 계좌번호
	 */
	public void setAccontNo(String accontNo) {
		this.map.put(ACCONT_NO, accontNo);
	}
	/**
	 * 키에 해당하는 getter 메소드를 호출하여 값을 반환하는 메소드
	 * @param key Key
	 * @return 해당Key에 따른 Object, 없거나 호출에 실패하면 null
	 * @see java.util.Map#get(java.lang.Object)
	 */
	public Object get(Object key) {
		// Every failure returns null. A non-String key fails the cast, and a null key fails on
		// length(). A missing getter, or one that throws, is caught below. A null result therefore
		// cannot tell an absent property from an unset one.
		try {
			String strKey = (String)key;
			// An empty key returns null here, before substring(0, 1) would throw on it.
			if (strKey.length() < 1) return null;
			
			// Only the first letter is upper-cased and the rest is kept. So "employeeId" becomes
			// "getEmployeeId", while "EMPLOYEEID" becomes "getEMPLOYEEID" and finds nothing.
			strKey = "get" + strKey.substring(0, 1).toUpperCase() + strKey.substring(1);
			// getMethod sees any public no-argument method, inherited ones included, so the key
			// "class" resolves to getClass and returns the Class object.
			Method method = this.getClass().getMethod(strKey,	new Class[] { });
			Object obj = method.invoke(this, new Object[] { });
			return obj;
			
		} catch (Exception e) {
			return null;
		}	
	}	
	/**
	 * Object type 설정 메소드
	 * 
	 * @param key key
	 * @param value Value
	 * @return original value
	 */	
	public Object put(String key, Object value){
		// The old value is read before the property is overwritten so that it can be returned, as
		// Map.put does. It is null when no getter matches the key.
		Object gotten = get(key);
		
		BeanPropertyUtils.setPropertyIgnoringCase(this, key, value);
		
		return gotten;
	}
	
	/**
	 * 지원하지 않는 메소드
	 * @param t Map
	 */
	public void putAll(Map t) {
		// Entries can only be added one at a time through put.
		throw new UnsupportedOperationException();
	}
	
	/**
	 * put 메소드를 위한 메소드
	 * @param key 키값
	 * @param value 할당할 값
	 * @return 이전 값
	 */
	public Object put(Object key, Object value){
		// A non-String key throws ClassCastException here, and unlike in get, nothing catches it.
		return put((String)key, value);
	}
	
	/**
	 * key 포함 여부 반환 메소드 (지원하지 않음)
	 * @param key Key
	 * @return key 포함 여부
	 * @see java.util.Map#containsKey(java.lang.Object)
	 */
	public boolean containsKey(Object key) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Value 포함 여부 반환 메소드 (지원하지 않음)
	 * @param value Value
	 * @return Value 포함 여부
	 * @see java.util.Map#containsValue(java.lang.Object)
	 */
	public boolean containsValue(Object value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 인스턴스가 비어있는지 여부 반환 메소드
	 * @return 항상 false
	 * @see java.util.Map#isEmpty()
	 */
	public boolean isEmpty() {
		// This is always false whatever has been set, while size() throws, so callers cannot test
		// for content through the Map view.
		return false;
	}

	/**
	 * key 삭제 및 삭제된 객체 리턴 메소드 (지원하지 않음)
	 * @param key Key
	 * @return 삭제된 객체
	 * @see java.util.Map#remove(java.lang.Object)
	 */
	public Object remove(Object key) {
		throw new UnsupportedOperationException();
	}

	/**
	 * key set 조회 메소드 (지원하지 않음)
	 * @return key set
	 * @see java.util.Map#keySet()
	 */
	public Set keySet() {
		// Without keySet or entrySet the contents cannot be iterated; a value is reachable only by
		// naming its key.
		throw new UnsupportedOperationException();
	}

	/**
	 * Map Entry Set 조회 메소드 (지원하지 않음)
	 * @see java.util.Map#entrySet()
	 * @return Map Entry Set
	 */
	public Set entrySet() {
		throw new UnsupportedOperationException();
	}

	/**
	 * 객체 사이즈 조회 메소드 (지원하지 않음)
	 * @return 객체 사이즈
	 * @see java.util.Map#size()
	 */
	public int size() {
		throw new UnsupportedOperationException();        
	}

	/**
	 * Value set 조회 메소드 (지원하지 않음)
	 * @return Value set
	 * @see java.util.Map#values()
	 */
	public Collection values() {
		throw new UnsupportedOperationException();        
	}

	/**
	 * Map 초기화 메소드 (지원하지 않음)
	 * @see java.util.Map#clear()
	 */
	public void clear() {
		throw new UnsupportedOperationException();
	}
}
