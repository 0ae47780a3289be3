/*
 * Builds an XML Schema element for a string method field, nesting an anonymous simpleType whose
 * restriction derives from string.
 */
package brariza.framework.online.channel.webservice.internal;

import brariza.framework.core.component.IMethodIoFieldMetaData;

import org.jdom.Element;
import org.jdom.Namespace;

public class StringSchemaConverter extends AbsSchemaConverter
{
	public Element convertSchema( IMethodIoFieldMetaData field , Namespace xsdNs )
	{
		Element targetElement = createElement( field , xsdNs );
		
		Element simpleTypeElement = new Element( "simpleType" , xsdNs );
		targetElement.addContent(simpleTypeElement);
		
		Element restrictionElement = new Element( "restriction" , xsdNs );
		simpleTypeElement.addContent(restrictionElement);
		
		// The base uses the schema namespace's own prefix, so prefix "xsd" gives "xsd:string".
		restrictionElement.setAttribute( "base" , xsdNs.getPrefix()+":string" );
		
		// Runs after the base is set, so the inherited method adds its facets to this restriction.
		setLengthRistriction( field , restrictionElement , xsdNs );
		
		return targetElement;
	}
}
