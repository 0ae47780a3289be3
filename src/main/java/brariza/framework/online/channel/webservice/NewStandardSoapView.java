/*
 * Writes a response context into the SOAP envelope held as its write protocol. render looks up the
 * method metadata by the online context's transaction id and adds a body element and a return
 * wrapper, both named by the injected naming rule. It then fills the wrapper from the business
 * data and finishes with a resultMessage element in the common type namespace. The registry,
 * message manager and naming rule come through setters and must be set before render. Leaf
 * elements get text when a value is present and otherwise stay empty with xsi:nil="true"; a
 * SOAPException ends in handleException, which raises a RenderException.
 */
package brariza.framework.online.channel.webservice;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.soap.Name;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IDataSetMetaData;
import brariza.framework.core.component.IIoMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.component.IObjectMetaData;
import brariza.framework.core.component.IRecordSetMetaData;
import brariza.framework.core.component.internal.FieldMetaData;
import brariza.framework.core.component.internal.RecordSetMetaData;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.message.IMessage;
import brariza.framework.core.message.IMessageManager;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.ExceptionUtil;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.core.RenderException;

import org.apache.commons.logging.Log;

public class NewStandardSoapView implements IView {

	protected Log									logger					= LogManager.getFwkLog();
	protected Log									transformLogger		= LogManager.getTransformLogger();
	protected IBizComponentMetaDataRegistry	componentRegistry		= null;
	protected IMessageManager					messageManager			= null;

	/**
	 * Namespace of the nil attribute, which render creates once per call.
	 */
	protected static final String				XML_SCHEMA_INSTANCE_URI	= "http://www.w3.org/2001/XMLSchema-instance";

	protected IWsdlNamingRule					namingRule				= null;

	public NewStandardSoapView() {
		super();
	}

	/**
	 * @return Returns the bizComponentMetaDataRegistry.
	 */
	public IBizComponentMetaDataRegistry getComponentMetaDataRegistry() {
		return componentRegistry;
	}

	/**
	 * @param componentRegistry The bizComponentMetaDataRegistry to set.
	 */
	public void setBizComponentMetaDataRegistry(IBizComponentMetaDataRegistry componentRegistry) {
		this.componentRegistry = componentRegistry;
	}
	/**
	 * @return Returns the messageManager.
	 */
	public IMessageManager getMessageManager() {
		return messageManager;
	}

	/**
	 * @param messageManager The messageManager to set.
	 */
	public void setMessageManager(IMessageManager messageManager) {
		this.messageManager = messageManager;
	}

	/**
	 * @param namingRule The namingRule to set.
	 */
	public void setNamingRule(IWsdlNamingRule namingRule) {
		this.namingRule = namingRule;
	}

	public void render(IRequestContext requestCtx, IResponseContext responseCtx) throws RenderException {
		
		
		SOAPEnvelope responseEnvelop = (SOAPEnvelope) responseCtx.getWriteProtocol();
		IValueObject data = responseCtx.getBizData();
		IOnlineContext onlineCtx = responseCtx.getOnlineContext();
		// Metadata is keyed by transaction id, so the output layout follows the transaction named
		// in the online context, not the envelope contents.
		IMethodMetaData methodMeta = getComponentMetaDataRegistry().getMethodMetaData(onlineCtx.getTransaction().getTxId());
		IIoMetaData ioMetaData = methodMeta.getOutputIoMetaData();

		try {

			// Built once here and passed to every helper, so all null values share the same
			// xsi:nil qualified name.
			Name nilName = responseEnvelop.createName("nil", "xsi", XML_SCHEMA_INSTANCE_URI);

			// 서비스 응답 최상위 엘리먼트 Add
			SOAPElement responseElement =  responseEnvelop.getBody().addChildElement(namingRule.getPortTypeOutputName(methodMeta),"",namingRule.getTargetNamespaceUri(methodMeta.getComponentMetaData()));
			// 서비스 응답 리턴 래퍼 엘리먼트 Add
			SOAPElement returnElement = responseElement.addChildElement(namingRule.getOperationReturnTypeName(methodMeta));

			// 0: 데이타셋 형태의 메타데이타
			if (ioMetaData.getMetaDataType() == 0) {
				addDataSetResponseData((IDataSet) data, returnElement, (IDataSetMetaData) ioMetaData, methodMeta, nilName);
			} else {
				addObjectResponseData(data, returnElement, (IObjectMetaData) ioMetaData, methodMeta, nilName);
			}

			String commonTypeUri = namingRule.getCommonTypeNamespaceUri();

			// process ResultMessage 
			SOAPElement resultMessageElement = returnElement.addChildElement("resultMessage", "", commonTypeUri);
			IResultMessage resultMessage = data.getResultMessage();

			// The locale for message text comes from the online context's locale value, converted
			// by BaseUtils.asLocale.
			addResultMesage(resultMessage, BaseUtils.asLocale(onlineCtx.getLocaleXd()), resultMessageElement, nilName);

		} catch (SOAPException e) {
			handleException(e);
		}
	}

	/**
	 * Always ends by throwing. Message-coded throwables keep their own id and parameters; others
	 * become SKFS1010 with parameters "SOAP" and the localized message, e.g. a throwable whose
	 * message is "timeout" yields SKFS1010 ["SOAP", "timeout"]. The original throwable stays
	 * attached as cause.
	 */
	protected void handleException(Throwable t) throws RenderException {
		if (logger.isErrorEnabled()) {
			logger.error("Exception on writing response data.", t);
		}

		if (t instanceof IMessageCoded) {
			IMessageCoded em = (IMessageCoded) t;
			throw new RenderException(em.getMessageId(), em.getMessageParams(), t);
		}
		throw new RenderException("SKFS1010", new String[] { "SOAP", t.getLocalizedMessage() }, t);
	}

	/**
	 * @param parentElement
	 * @param elementName
	 * @param value
	 * @param nilName
	 * @throws SOAPException
	 * 
	 * 엘리먼트를 상위엘리먼트에 삽입
	 */
	protected void addTextToElement(SOAPElement parentElement, String elementName, String value, Name nilName) throws SOAPException {
		// The child is added before the null check, so a null value still produces an element
		// rather than being omitted.
		SOAPElement element = parentElement.addChildElement(elementName);
		if (value != null) {
			element.addTextNode(value);
		} else {
			element.addAttribute(nilName, "true");
		}
	}

	/**
	 * (non-Javadoc)
	 * 전문형태의 응답객체를 처리하기 위한 메소드
	 * @param data
	 * @param returnElement
	 * @param ioMetaData
	 * @param methodMeta
	 * @param nullName
	 */
	protected void addObjectResponseData(IValueObject data, SOAPElement returnElement, IObjectMetaData ioMetaData,
			IMethodMetaData methodMeta, Name nullName) {

	}

	/**
	 * (non-Javadoc)
	 *	데이타셋형태의 응답객체를 처리하기 위한 메소드입니다.	
	 */
	protected void addDataSetResponseData(IDataSet data, SOAPElement element, IDataSetMetaData ioMetaData, IMethodMetaData methodMeta,
			Name nullName) throws SOAPException {
		// Fixed-length methods use one flat list mixing fields and record sets, so output follows
		// that declared interleaving; otherwise all fields come first, then all record sets.
		if (methodMeta.isFixedLengthed()) {
			for (Object md : ioMetaData.getFlMetaDataList()) {
				// Entries that are neither FieldMetaData nor RecordSetMetaData produce no output.
				if (md instanceof FieldMetaData) {
					FieldMetaData fmd = (FieldMetaData) md;
					String value = data.getField(fmd.getId());
					SOAPElement fieldElement = element.addChildElement(fmd.getId());
					if (value == null) {
						fieldElement.addAttribute(nullName, "true");
					} else {
						fieldElement.addTextNode(value);
					}
				} else if (md instanceof RecordSetMetaData) {
					IRecordSetMetaData rsmd = (IRecordSetMetaData) md;
					IRecordSet rs = data.getRecordSet(rsmd.getId());
					// A missing record set produces no element at all, unlike a missing field,
					// which gets a nil element.
					if (rs == null) {
						continue;
					}
					List fieldMetas = rsmd.getFieldMetaDataList();
					int headerCount = fieldMetas.size();

					// Each record becomes its own sibling element named after the record set, not
					// a nested list: a record set "items" with fields A and B and two records
					// gives two items elements, each holding A then B.
					for (Iterator records = rs.getRecords(); records.hasNext();) {
						IRecord record = (IRecord) records.next();
						SOAPElement rsElement = element.addChildElement(rsmd.getId());
						for (int i = 0; i < headerCount; i++) {
							FieldMetaData fieldMeta = (FieldMetaData) fieldMetas.get(i);
							// Values are read by metadata id, so columns absent from the record
							// come out nil and record columns missing from the metadata are not
							// written.
							String value = record.get(fieldMeta.getId());
							SOAPElement fieldElement = rsElement.addChildElement(fieldMeta.getId());
							if (value == null) {
								fieldElement.addAttribute(nullName, "true");
							} else {
								fieldElement.addTextNode(value);
							}
						}
					}
				}
			}
		} else {
			// field elements
			for (Iterator fieldMetas = ioMetaData.getFieldMetaDataList().iterator(); fieldMetas.hasNext();) {
				FieldMetaData field = (FieldMetaData) fieldMetas.next();
				String value = data.getField(field.getId());
				SOAPElement fieldElement = element.addChildElement(field.getId());
				if (value == null) {
					fieldElement.addAttribute(nullName, "true");
				} else {
					fieldElement.addTextNode(value);
				}
			}
			// recordset elements
			for (Iterator rsMetas = ioMetaData.getRecordSetMetaDataList().iterator(); rsMetas.hasNext();) {
				// iterate over metas so that let ordering
				IRecordSetMetaData rsMeta = (IRecordSetMetaData) rsMetas.next();
				IRecordSet rs = data.getRecordSet(rsMeta.getId());
				if (rs == null) {
					continue;
				}
				List rsFieldMetas = rsMeta.getFieldMetaDataList();
				int headerCount = rsFieldMetas.size();

				for (Iterator records = rs.getRecords(); records.hasNext();) {
					IRecord record = (IRecord) records.next();
					// Same per-record layout as the fixed-length branch: one element per record,
					// holding one child per metadata field in metadata order.
					SOAPElement rsElement = element.addChildElement(rsMeta.getId());
					for (int i = 0; i < headerCount; i++) {
						FieldMetaData fieldMeta = (FieldMetaData) rsFieldMetas.get(i);
						String value = record.get(fieldMeta.getId());
						SOAPElement fieldElement = rsElement.addChildElement(fieldMeta.getId());
						if (value == null) {
							fieldElement.addAttribute(nullName, "true");
						} else {
							fieldElement.addTextNode(value);
						}
					}
				}
			}
		}
	}

	/**
	 *  Result Message 처리 메소드
	 */
	protected void addResultMesage(IResultMessage resultMessage, Locale locale, SOAPElement element, Name nilName) throws SOAPException {
		// Message text is looked up by id and locale only when a result message exists; otherwise
		// every message-derived element below is nil.
		IMessage message = (resultMessage == null ? null : getMessageManager().getMessage(resultMessage.getMessageId(), locale));
		Throwable throwable = null;
		// Stack traces are attached only in local or development runtimes; elsewhere
		// exceptionStackTrace is written as nil.
		if ((BaseUtils.isLocalRuntime() || BaseUtils.isDevelopementRuntime()) && resultMessage != null) {
			throwable = resultMessage.getThrowable();
		}

		// Status 0 is reported as FAIL; any other status, or no result message at all, is reported
		// as OK.
		addTextToElement(element, "result", ((resultMessage != null && resultMessage.getStatus() == 0) ? "FAIL" : "OK"), nilName);
		addTextToElement(element, "messageId", (resultMessage == null ? null : (resultMessage.getMessageId())), nilName);
		// The name is formatted with the result message's parameters; message can only be non-null
		// when resultMessage is, so this access never sees a null resultMessage.
		addTextToElement(element, "messageName", (message == null ? null : message.getName(resultMessage.getMessageParams())), nilName);
		addTextToElement(element, "messageReason", (message == null ? null : message.getReason()), nilName);
		addTextToElement(element, "messageRemark", (message == null ? null : message.getRemark()), nilName);
		addTextToElement(element, "recordSetId", (resultMessage == null ? null : resultMessage.getErrorRecordSetId()), nilName);
		addTextToElement(element, "recordId", (resultMessage == null ? null : resultMessage.getErrorRecordId()), nilName);
		addTextToElement(element, "fieldId", (resultMessage == null ? null : resultMessage.getErrorFieldId()), nilName);
		addTextToElement(element, "recordSetId", (resultMessage == null ? null : resultMessage.getErrorRecordSetId()), nilName);
		// Without a result message the count defaults to "0" rather than nil. For a null result
		// message the element then reads: result OK, id and message fields nil, affectedRowCount
		// 0.
		addTextToElement(element, "affectedRowCount", (resultMessage == null ? "0" : String.valueOf(resultMessage.getAffectedRowCount())), nilName);
		addTextToElement(element, "exceptionStackTrace", (throwable == null ? null : ExceptionUtil.toString(throwable)), nilName);
	}

}
