package brariza.framework.online.channel.webservice.internal;

import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.online.channel.webservice.ISchemaConverter;

import org.jdom.Element;
import org.jdom.Namespace;

public abstract class AbsSchemaConverter implements ISchemaConverter {
	
	/**
	 * ìŠ¤í‚¤ë§ˆ í•„ë“œ element ìƒì„±.
	 * @param field í•„ë“œ
	 * @param xsdNs namespace
	 * @return element
	 */
	protected Element createElement(IMethodIoFieldMetaData field, Namespace xsdNs) {
		Element element = new Element("element", xsdNs);
		element.setAttribute("name", field.getId());
		if (!"2".equals(field.getInMandatoryXd())) {
			element.setAttribute("nillable", "true");
		}
		return element;
	}
	
	/**
	 * ì‚¬ì´ì¦ˆ ì œì•½ ì¡°ê±´ì„ ì„¤ì •í•œë‹¤.
	 * @param field field metadata
	 * @param restriction restriction
	 * @param xsdNs namespace
	 */
	protected void setLengthRistriction(IMethodIoFieldMetaData field, Element restriction, Namespace xsdNs) {
		if (field.getInMinLength() != (int) Integer.MIN_VALUE) {
			Element minLength = new Element("minLength",xsdNs);
			minLength.setAttribute("value", String.valueOf(field.getInMinLength()));
			restriction.addContent(minLength);
		}
		if (field.getInMaxLength() != (int) Integer.MAX_VALUE) {
			Element maxLength = new Element("maxLength", xsdNs);
			maxLength.setAttribute("value", String.valueOf(field.getInMaxLength()));
			restriction.addContent(maxLength);
		}
	}
	
	/**
	 * Range ì œì•½ì¡°ê±´ì„ ì„¤ì •í•œë‹¤.
	 * @param field field metadata
	 * @param restriction restriction
	 * @param xsdNs namespace
	 */
	protected void setRangeRistriction(IMethodIoFieldMetaData field, Element restriction, Namespace xsdNs) {
		if (field.getInMinLength() != (int) Integer.MIN_VALUE) {
			Element minLength = new Element("minInclusive",xsdNs);
			minLength.setAttribute("value", String.valueOf(field.getInMinLength()));
			restriction.addContent(minLength);
		}
		if (field.getInMaxLength() != (int) Integer.MAX_VALUE) {
			Element maxLength = new Element("maxInclusive", xsdNs);
			maxLength.setAttribute("value", String.valueOf(field.getInMaxLength()));
			restriction.addContent(maxLength);
		}
	}
	
	/**
	 * Scale ì œì•½ì¡°ê±´ì„ ì„¤ì •í•œë‹¤.
	 * @param field field metadata
	 * @param restriction restriction
	 * @param xsdNs namespace
	 */
	protected void setScaleRistriction(IMethodIoFieldMetaData field, Element restriction, Namespace xsdNs) {
		if (field.getInMinLength() != (int) Integer.MIN_VALUE) {
			Element minLength = new Element("totalDigits",xsdNs);
			minLength.setAttribute("value", String.valueOf(field.getInMinLength()));
			restriction.addContent(minLength);
		}
		if (field.getInMaxLength() != (int) Integer.MAX_VALUE) {
			Element maxLength = new Element("fractionDigits", xsdNs);
			maxLength.setAttribute("value", String.valueOf(field.getInMaxLength()));
			restriction.addContent(maxLength);
		}
	}
}
