package brariza.framework.online.channel.webservice;

import brariza.framework.core.component.IMethodIoFieldMetaData;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 *  기 정의된  업무컴포넌트 메타데이타 객체로부터 문서리터널 형태의 WSDL에 사용될 XSD Element를 생성한다. 
 */
public interface ISchemaConverter {

	/**.
	 * 업무컴포넌트 메타데이타 객체로부터 문서리터널 형태의 WSDL에 사용될 XSD Element를 생성한다.  
	 * @param fieldMeta ref. IMethodIoFieldMetaData 
	 * @param xsdNamespace 생성된 XSD element가 소속될 네임스페이스
	 * @return XSD element 객체
	 */
	public Element convertSchema(IMethodIoFieldMetaData fieldMeta, Namespace xsdNamespace);
	
}
