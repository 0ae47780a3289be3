package brariza.framework.core.code;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * 코드 정보를 저장하는 객체
 * 
 */
public interface ICode extends Serializable {

	/**
	 * 코드 아이디를 반환한다.<br/>
	 */
	public String getId();

	/**
	 * 기본 Locale에 해당하는 코드 값을 반환한다.<br/>
	 */
	public String getValue();

	/**
	 * 현재 코드에 대해 특정 Locale 에 해당하는 코드 값을 반환한다. Locale 값이 null이면 디폴트
	 * Locale 값을 반환한다.
	 */
	public String getValue(Locale locale);

	/**
	 * 기본 Locale에 해당하는 코드 약칭을 반환한다.<br/>
	 */
	public String getAlias();

	/**
	 * 현재 코드에 대해 특정 Locale 에 해당하는 코드 약칭을 반환한다.<br/>
	 * Locale 값이 null이면 디폴트 Locale 값을 반환한다.
	 */
	public String getAlias(Locale locale);

	/**
	 * 기본 Locale에 해당하는 속성값 중 지정한 위치의 값을 반환한다.<br/>
	 * 위치는 Zero-based index이다.<br/>
	 */
	public String getAttributeValue(int attrNo);

	/**
	 * 현재 코드에 대해 특정 Locale 에 해당하는 속성값을 반환한다.<br/>
	 * Locale 값이 null이면 디폴트 Locale 값을 반환한다.
	 */
	public String getAttributeValue(Locale locale, int attrNo);

	/**
	 * 코드에 대한 화면상에 표시할 순서를 반환한다. <br/>
	 */
	public int getDisplayIndex();

	/**
	 * 현재 코드 객체의 사용여부가 Y인지 여부를 반환한다.<br/>
	 */
	public boolean isActive();

	/**
	 * 현재 코드 객체의 사용여부 값 (Y 또는 N값) 을 반환한다.<br/>
	 */
	public String getUseAbleFlagXd();

	/**
	 * 기본 Locale에 해당하는 코드 속성 값 목록을 반환한다.<br/>
	 */
	public List<String> getAttributes();

	/**
	 * 현재 코드에 대해 특정 Locale 에 해당하는 코드 속성 값 목록을 반환한다.<br/>
	 * Locale 값이 null이면 디폴트 Locale 값을 반환한다.
	 */
	public List<String> getAttributes(Locale locale);

	/**
	 * 현재 코드의 사용 기간에 대해 유효성 여부를 반환한다.
	 */
	public boolean isUsableByDate();

	/**
	 * 현재 코드의 Locale 목록을 반환한다.
	 */
	public Locale[] getLocales();

}
