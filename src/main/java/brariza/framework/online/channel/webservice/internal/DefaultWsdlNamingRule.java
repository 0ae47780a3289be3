/*
 * Derives the names and locations used when describing components as WSDL and XSD. Message,
 * element and type names are the method ID with a fixed suffix added. The target namespace is
 * built from the package and the component ID, and the shared common types use fixed file names.
 */
package brariza.framework.online.channel.webservice.internal;

import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.component.IRecordSetMetaData;
import brariza.framework.online.channel.webservice.IWsdlNamingRule;

public class DefaultWsdlNamingRule implements IWsdlNamingRule {

	public String getCommonTypeNamespaceUri() {
		return "urn:types.common";
	}
	
	/**
	 * Reverses the dot-separated package segments and appends the fully qualified ID; for package
	 * a.b.c and ID X the result is componentNs:c.b.a/X, and an empty package splits to one empty
	 * segment, giving componentNs:/X.
	 */
	public String getTargetNamespaceUri(IComponentMetaData metaData) {
		String targetNamespaceHeader = "componentNs:";
		String[] packageNames = metaData.getPackageName().split("\\.");
		for(int i=packageNames.length-1; i>=0; i--) {
			targetNamespaceHeader+=packageNames[i];
			if(i!=0) {
				targetNamespaceHeader+=".";
			}
		}
		return targetNamespaceHeader+="/" + metaData.getFqId();
	}
	
	public String getPortTypeInputName(IMethodMetaData metaData) {
		return metaData.getId()+ "Request";
	}
	
	/**
	 * Gives the same id+Response string as getOperationReturnElementName, so the output name and
	 * the return element share one name.
	 */
	public String getPortTypeOutputName(IMethodMetaData metaData) {
		return metaData.getId()+ "Response";
	}

	public String getOperationParameterElementName(IMethodMetaData metaData) {
		return metaData.getId();
	}

	public String getOperationParameterTypeName(IMethodMetaData metaData) {
		return metaData.getId() + "Parameter";
	}

	public String getOperationReturnElementName(IMethodMetaData metaData) {
		return metaData.getId() + "Response";
	}

	public String getOperationReturnTypeName(IMethodMetaData metaData) {
		return metaData.getId() + "Return";
	}

	/**
	 * Uses only the prefix and the record set ID; prefix ord with record set items gives
	 * ordItemsRecord.
	 */
	public String getResultSetTypeName(String prefix, IMethodMetaData methodMetaData, IRecordSetMetaData recordSetMetaData) {
		String name = prefix;
		name += doUpFirstChar(recordSetMetaData.getId());
		name += "Record";
		return name;
	}

	public String getCommonWsdlLocation() {
		return "CommonTypes.wsdl";
	}
	
	public String getRequestContextTypeName() {
		return "WsRequestContext";
	}

	public String getCommonXsdLocation() {
		return "CommonTypes.xsd";
	}
	
	/**
	 * Upper-cases the first character only; an empty value makes chars[0] throw
	 * ArrayIndexOutOfBoundsException, and a null value throws NullPointerException.
	 */
	protected String doUpFirstChar(String value) {
		char[] chars = value.toCharArray();
		chars[0] = Character.toUpperCase(chars[0]);
		return new String(chars);
	}
	
	
}
