package brariza.framework.core.formatting;

import java.util.Locale;
import java.util.Map;

import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.data.IValueObject;

/**
 * 포매터 구현시 사용되는 클래스
 *
 */
public interface IFormatter 
{
	/**
	 * rule ID setter
	 * @param id rule ID
	 */
	public void setId(String id);
	
	/**
	 * 활성화 여부를 설정한다.
	 * 
	 * @param al 활성화 여부
	 */
	public void setAvailable(boolean al);
	
	/**
	 * Returns the rule ID given through setId. The ID is only stored; the formatting methods
	 * receive everything else they need as arguments.
	 */
	public String getId();
	
	/**
	 * Returns the flag given through setAvailable. Both formatting methods take a single field
	 * value as a String and return the converted String.
	 */
	public boolean isAvailable();
	

	/**
	 * 입력 데이터 타입에 따른 매핑 데이터를 공급하는 메소드
	 * 
	 * @param value 입력 데이터
	 * @param formattingLogic
	 * @param fmd 매핑 대상 데이터의 메타데이터
	 * @param currentRow 매핑 대상 데이터의 로우(다차원 배열의 경우 현재 로우정보)
	 * @param dataSet 매핑 대상 데이터의 데이터셋
	 * @param locale 로케일
	 * 
	 * @return 매핑데이터 
	 * @throws FormattingException
	 */
	public String inFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map currentRow, IValueObject dataSet, Locale locale)
			throws FormattingException;

	/**
	 * 출력 데이터 타입에 따른 매핑 데이터를 공급하는 메소드
	 * 
	 * @param value 입력 데이터
	 * @param formattingLogic 
	 * @param fmd 매핑 대상 데이터의 메타데이터
	 * @param currentRow 매핑 대상 데이터의 로우(다차원 배열의 경우 현재 로우정보)
	 * @param dataSet 매핑 대상 데이터의 데이터셋
	 * @param locale 로케일
	 * 
	 * @return 매핑데이터 
	 * @throws FormattingException
	 */
	public String outFormat(String value, String formattingLogic, IMethodIoFieldMetaData fmd, Map currentRow, IValueObject dataSet, Locale locale)
			throws FormattingException;
}
