/*
 * Renders a business result into the SOAP response envelope taken from the response context.
 * render finds the method metadata by the transaction id and adds, under the body, a response
 * element and a return element named by the injected naming rule. It then writes either dataset
 * fields and record sets or, for other metadata types, the object layout, followed by a
 * resultMessage block when the value object carries one. Null values become empty elements marked
 * xsi:nil="true" through one Name built per render. setNamingRule must be called before render;
 * the registry and message manager are looked up on first use and kept in fields.
 */
package brariza.framework.online.channel.webservice;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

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
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.message.IMessage;
import brariza.framework.core.message.IMessageManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.core.RenderException;

/**
 * {@link IResponseContext}에서 {@link IValueObject}를 얻어 이를 SOAP Envelop에 적절하게
 * 반영하도록 한다.
 */
public class SoapView implements IView {
    /**
     * Stays null until the first call of getComponentMetaDataRegistry, which caches the looked-up
     * instance here.
     */
    private IBizComponentMetaDataRegistry componentRegistry = null;
    private IMessageManager messageManager = null;
    /**
     * The XML Schema instance namespace, bound to the xsi prefix for the nil attribute on null
     * values.
     */
    private static final String XML_SCHEMA_INSTANCE_URI = "http://www.w3.org/2001/XMLSchema-instance";
    /**
     * Set only through setNamingRule; render dereferences it without a check, so it must be set
     * before any render.
     */
    private IWsdlNamingRule namingRule = null;

    /**
     * Looks up the registry under a fixed key on the first call and returns the cached instance
     * afterwards.
     */
    public IBizComponentMetaDataRegistry getComponentMetaDataRegistry() {
        if (componentRegistry == null)
            componentRegistry = (IBizComponentMetaDataRegistry) ComponentRegistry.lookup("nc.core.IBizComponentMetaDataRegistry");

        return componentRegistry;
    }

    /**
     * Same lazy lookup and caching as the registry getter, for the message manager.
     */
    public IMessageManager getMessageManager() {
        if (messageManager == null)
            messageManager = (IMessageManager) ComponentRegistry.lookup("nc.core.IMessageManager");

        return messageManager;
    }

    public void setNamingRule(IWsdlNamingRule namingRule) {
        this.namingRule = namingRule;
    }

    /**
     * The write protocol is cast to a SAAJ SOAPEnvelope, so the response context must carry one;
     * every element is added to it in place.
     */
    public void render(IRequestContext requestCtx, IResponseContext responseCtx) throws RenderException {
        SOAPEnvelope responseEnvelop = (SOAPEnvelope) responseCtx.getWriteProtocol();

        IValueObject data = responseCtx.getBizData();

        IOnlineContext onlineCtx = responseCtx.getOnlineContext();
        // The transaction id is the key for the method metadata, and its output io metadata
        // decides which element layout is written below.
        IMethodMetaData methodMeta = getComponentMetaDataRegistry().getMethodMetaData(onlineCtx.getTransaction().getTxId());

        IIoMetaData ioMetaData = methodMeta.getOutputIoMetaData();

        try {
            // Built once and passed to every helper, so all null markers share the same xsi:nil
            // name.
            Name nilName = responseEnvelop.createName("nil", "xsi", XML_SCHEMA_INSTANCE_URI);

            // The response element takes the port-type output name in the component's target
            // namespace with an empty prefix; the return element nested in it receives both the
            // data and the result message.
            SOAPElement responseElement = responseEnvelop.getBody().addChildElement(namingRule.getPortTypeOutputName(methodMeta), "", namingRule.getTargetNamespaceUri(methodMeta.getComponentMetaData()));
            SOAPElement returnElement = responseElement.addChildElement(namingRule.getOperationReturnTypeName(methodMeta));


            // meta data type 0: data set
            if (ioMetaData.getMetaDataType() == 0)
                addDataSetResponseData((IDataSet) data, returnElement, (IDataSetMetaData) ioMetaData, methodMeta, nilName);
            else
                addObjectResponseData(data, returnElement, (IObjectMetaData) ioMetaData, methodMeta, nilName);

            // Read after the data is written, so resultMessage comes after all data children
            // inside the return element.
            IResultMessage rsMsg = data.getResultMessage();

            if (rsMsg != null) {
                // The message is resolved from the result's message id in the locale of the online
                // context.
                IMessage message = getMessageManager().getMessage(rsMsg.getMessageId(), BaseUtils.asLocale(onlineCtx.getLocaleXd()));
                String commonTypeUri = namingRule.getCommonTypeNamespaceUri();

                // Only resultMessage is placed in the common type namespace; its children are
                // added without a namespace argument.
                SOAPElement resultMessage = returnElement.addChildElement("resultMessage", "", commonTypeUri);

                // status 1: success
                if (rsMsg.getStatus() == 1)
                    resultMessage.addChildElement("result").addTextNode("OK");
                else
                    resultMessage.addChildElement("result").addTextNode("FAIL");

                // messageId and messageName are written as plain text, unlike the nullable fields
                // below that go through addTextToElement.
                resultMessage.addChildElement("messageId").addTextNode(rsMsg.getMessageId());

                resultMessage.addChildElement("messageName").addTextNode(message.getName(rsMsg.getMessageParams()));

                // A null reason, remark or error position yields an empty element with
                // xsi:nil="true" instead of text.
                addTextToElement(resultMessage, "messageReason", message.getReason(), nilName);
                addTextToElement(resultMessage, "messageRemark", message.getRemark(), nilName);

                addTextToElement(resultMessage, "recordSetId", rsMsg.getErrorRecordSetId(), nilName);
                addTextToElement(resultMessage, "recordId", rsMsg.getErrorRecordId(), nilName);
                addTextToElement(resultMessage, "fieldId", rsMsg.getErrorFieldId(), nilName);
                addTextToElement(resultMessage, "recordSetId", rsMsg.getErrorRecordSetId(), nilName);

                // Always written; an affected row count of 3 becomes the text "3".
                resultMessage.addChildElement("affectedRowCount").addTextNode(String.valueOf(rsMsg.getAffectedRowCount()));

                // With no throwable the stack trace element is marked nil; otherwise the full
                // trace is printed into a string buffer with 4096 initial capacity and becomes its
                // text.
                Throwable error = rsMsg.getThrowable();

                if (error == null) {
                    resultMessage.addChildElement("exceptionStackTrace").addAttribute(nilName, "true");
                } else {
                    StringWriter writer = new StringWriter(4096);
                    PrintWriter pw = new PrintWriter(writer);
                    error.printStackTrace(pw);
                    resultMessage.addChildElement("exceptionStackTrace").addTextNode(writer.toString());

                    pw = null;
                    writer = null;
                }
            }
        } catch (SOAPException e) {
            e.printStackTrace();
            // Any SOAPException from the element steps is printed and rethrown wrapped as
            // RenderException.
            throw new RenderException("SOAP 메시지 작성도중에 오류가 발생하였습니다.", e);
        }
    }

    /**
     * Adds a child named elementName; for example a null remark gives an empty messageRemark
     * element carrying xsi:nil="true", while a non-null value becomes its text.
     */
    private void addTextToElement(SOAPElement parentElement, String elementName, String value, Name nilName) throws SOAPException {
        SOAPElement element = parentElement.addChildElement(elementName);

        if (value != null)
            element.addTextNode(value);
        else
            element.addAttribute(nilName, "true");
    }

    private void addObjectResponseData(IValueObject data, SOAPElement returnElement, IObjectMetaData ioMetaData, IMethodMetaData methodMeta, Name nullName) {
        // TODO Warning: Unimplemented Feature
    }

    /**
     * Follows metadata order: first each top-level field becomes a child of the return element,
     * then each record of each record set becomes an element named by the record set id, holding
     * one child per field of that record set's metadata.
     */
    private void addDataSetResponseData(IDataSet data, SOAPElement returnElement, IDataSetMetaData ioMetaData, IMethodMetaData methodMeta, Name nullName) throws SOAPException {
        Iterator i = ioMetaData.getFieldMetaDataList().iterator();
        FieldMetaData field;
        String value;
        SOAPElement fieldElement;

        while (i.hasNext()) {
            field = (FieldMetaData) i.next();
            // The element is created even for a null value, so every declared field appears in the
            // output.
            value = data.getField(field.getId());

            fieldElement = returnElement.addChildElement(field.getId());

            if (value == null)
                fieldElement.addAttribute(nullName, "true");
            else
                fieldElement.addTextNode(value);
        }

        i = ioMetaData.getRecordSetMetaDataList().iterator();

        IRecordSet rs;
        IRecordSetMetaData rsMeta;
        List fieldMetas;

        while (i.hasNext()) {
            rsMeta = (IRecordSetMetaData) i.next();
            // A record set missing from the data is skipped with no element; an empty record set
            // also yields none, since elements are added per record.
            rs = data.getRecordSet(rsMeta.getId());

            if (rs == null)
                continue;

            fieldMetas = rsMeta.getFieldMetaDataList();

            // For a record set with fields a and b and two records, two sibling elements are
            // written, each holding an a and a b child.
            int headerCount = fieldMetas.size();

            FieldMetaData fieldMeta;
            IRecord record;
            Iterator records = rs.getRecords();
            SOAPElement rsElement;

            while (records.hasNext()) {
                record = (IRecord) records.next();

                // Records are not wrapped in a container element; each one is added directly under
                // the return element.
                rsElement = returnElement.addChildElement(rsMeta.getId());

                for (int j = 0; j < headerCount; j++) {
                    fieldMeta = (FieldMetaData) fieldMetas.get(j);
                    // Record values are read as strings by field id, and null is written as a nil
                    // element.
                    value = record.get(fieldMeta.getId());

                    fieldElement = rsElement.addChildElement(fieldMeta.getId());

                    if (value == null)
                        fieldElement.addAttribute(nullName, "true");
                    else
                        fieldElement.addTextNode(value);
                }
            }
        }
    }
}
