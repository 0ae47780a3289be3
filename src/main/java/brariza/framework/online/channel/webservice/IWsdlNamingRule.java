package brariza.framework.online.channel.webservice;

import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.component.IRecordSetMetaData;

/**
 * 업무컴포넌트 명세에 근거하여 일관된 WSDL 을 생성하기 위한 명명규칙
 */
public interface IWsdlNamingRule {

	/**
	 * 공통 WSDL URI 를 반환한다.
	 * 
	 * @return 공통 WSDL URI
	 */
	public String getCommonWsdlLocation();

	/**
	 * 공통 XSD URI 를 반환한다.
	 * 
	 * @return 공통 XSD URI
	 */
	public String getCommonXsdLocation();

	/**
	 * 공통 XSD 의 Namespace URI 를 반환한다.
	 * 
	 * @return 공통 XSD 의 Namespace URI
	 */
	public String getCommonTypeNamespaceUri();

	/**
	 * 업무컴포넌트에 해당하는 Namespace URI 를 반환한다.
	 * 
	 * @param componentMetaData 업무컴포넌트 명세
	 * @return 업무컴포넌트에 해당하는 Namespace URI
	 */
	public String getTargetNamespaceUri(IComponentMetaData componentMetaData);

	/**
	 * 어떤 업무컴포넌트 메소드 명세에 대해 그 응답의 응답래퍼 Complex Type 명을 반환함<br>
	 * 
	 * @param methodMetaData 업무컴포넌트 메소드 명세
	 * @return 업무컴포넌트 메소드 명세에 대한 응답래퍼 Complex Type 명
	 */
	public String getOperationReturnTypeName(IMethodMetaData methodMetaData);

	/**
	 * 어떤 업무컴포넌트 메소드 명세에 대해 그 응답의 응답래퍼 element 명을 반환함<br>
	 * 
	 * @param methodMetaData 업무컴포넌트 메소드 명세
	 * @return 업무컴포넌트 메소드 명세에 대한 응답래퍼 element 명
	 */
	public String getOperationReturnElementName(IMethodMetaData methodMetaData);

	/**
	 * 어떤 업무컴포넌트 메소드 명세에 대해 그 응답의 한 결과셋을 나타내는 Complex type 명을 반환함<br>
	 * 
	 * @param tagName 문서 리터널 패턴 형태로 구성된 SOAP Body 내의 태그 결과셋 이름
	 * @param methodMetaData 업무컴포넌트 메소드 명세
	 * @param recordSetMetaData 업무컴포넌트 결과셋 명세
	 * @return 업무컴포넌트에 대한 결과셋 element 명
	 */

	public String getResultSetTypeName(String tagName, IMethodMetaData methodMetaData, IRecordSetMetaData recordSetMetaData);

	/**
	 * 어떤 업무컴포넌트 메소드 명세에 대해 그 요청의 요청래퍼 Complex type 명을 반환함<br>
	 * 
	 * @param methodMetaData 업무컴포넌트 메소드 명세
	 * @return 업무컴포넌트 메소드 명세에 대한 요청래퍼 Complex Type 명
	 */
	public String getOperationParameterTypeName(IMethodMetaData methodMetaData);

	/**
	 * 어떤 업무컴포넌트 메소드 명세에 대해 그 요청의 요청래퍼 element 명을 반환함<br>
	 * 
	 * @param methodMetaData 업무컴포넌트 메소드 명세
	 * @return 업무컴포넌트 메소드 명세에 대한 요청래퍼 element 명
	 */
	public String getOperationParameterElementName(IMethodMetaData methodMetaData);

	/**
	 * WSDL portType 내의 응답(output) 메시지 name 을 반환함
	 * 
	 * @param methodMetaData 업무컴포넌트 메소드 명세
	 * @return 응답(output) 메시지 name
	 */
	public String getPortTypeOutputName(IMethodMetaData methodMetaData);

	/**
	 * WSDL portType 내의 요청(input) 메시지 name 을 반환함
	 * 
	 * @param methodMetaData 업무컴포넌트 메소드 명세
	 * @return 요청(input) 메시지 name
	 */
	public String getPortTypeInputName(IMethodMetaData methodMetaData);

	/**
	 * WebService 요청 SOAPElement 로부터 IRequestContext 를 구성하기 위해 사용되는 Request Context 복합자료형 이름을 반환함
	 * @return Request Context 복합자료형 이름
	 */
	public String getRequestContextTypeName();
}
