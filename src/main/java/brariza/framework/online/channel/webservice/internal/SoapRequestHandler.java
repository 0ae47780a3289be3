/*
 * Turns an incoming SOAP envelope into the framework's request context for a component method
 * call. getRequestContext checks that both protocol objects are SOAP envelopes and hands them to
 * processRequest. That method reads the component id and method name from the body's operation
 * element and validates them against the metadata registry. It then lets the context handler build
 * the online context from the element's last child and parses its first child into a DataSet. init
 * must run first, since it creates the logger and the child-element XPath used during parsing.
 */
package brariza.framework.online.channel.webservice.internal;

import java.util.Iterator;

import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IDataSetMetaData;
import brariza.framework.core.component.IIoMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.component.IObjectMetaData;
import brariza.framework.core.component.IRecordSetMetaData;
import brariza.framework.core.component.internal.FieldMetaData;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.data.RecordHeader;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.internal.DefaultRequestContext;
import brariza.framework.online.channel.handler.IRequestHandler;
import brariza.framework.online.channel.webservice.IWsOnlineContextHandler;

import org.apache.commons.logging.Log;
import org.jaxen.JaxenException;
import org.jaxen.XPath;
import org.jaxen.dom.DOMXPath;

public class SoapRequestHandler implements IRequestHandler {

    protected String desc = "Soap Message를 분석하여 RequestContext를 설정한다.";

    // Dependencies
    protected IBizComponentMetaDataRegistry componentRegistry = null;

    protected IWsOnlineContextHandler contextHandler = null;

    protected Log log = null;
    /**
     * Compiled once in init and reused across requests; it selects the element children of
     * whatever node it is applied to.
     */
    protected XPath xpath = null;

    public void init() {
        log = LogManager.getFwkLog();

        try {
            xpath = new DOMXPath("*");
        } catch (JaxenException e) {
            throw new FwkRuntimeException("Invalid Xpath Expression '*'");
        }
    }

    public void destroy() {
        componentRegistry = null;
    }

    /**
     * Looks the registry up by key on first use unless setComponentRegistry supplied one; destroy
     * clears it so the next call looks it up again.
     */
    public IBizComponentMetaDataRegistry getComponentRegistry() {
        if (componentRegistry == null) {
            componentRegistry =
                    (IBizComponentMetaDataRegistry) ComponentRegistry
                        .lookup("nc.core.IBizComponentMetaDataRegistry");
        }

        return componentRegistry;
    }

    public void setComponentRegistry(IBizComponentMetaDataRegistry componentRegistry) {
        this.componentRegistry = componentRegistry;
    }

    public void setContextHandler(IWsOnlineContextHandler contextHandler) {
        this.contextHandler = contextHandler;
    }

    /**
     * @see brariza.framework.online.channel.handler.IProtocolHandler#getDescription()
     */
    public String getDescription() {
        return desc;
    }

    public IRequestContext getRequestContext(Object readProtocol, Object writeProtocol) {
        SOAPEnvelope request = null;
        SOAPEnvelope response = null;
        // A wrong protocol type is logged and rethrown with a message naming which side was wrong.
        try {
            request = (SOAPEnvelope) readProtocol;
        } catch (ClassCastException e) {
            log.error("Read protocol interface type is't SOAPEnvelope");
            throw new RuntimeException("Read Protocol interface isn't SOAPEnvelope.", e);
        }
        try {
            response = (SOAPEnvelope) writeProtocol;
        } catch (ClassCastException e) {
            log.error("Write protocol interface type is't SOAPEnvelope");
            throw new RuntimeException("Write Protocol interface isn't SOAPEnvelope.", e);
        }

        // Every failure inside processRequest, including its own RuntimeExceptions for an unknown
        // component or method, is caught by one of these clauses and rethrown as "Request Data is
        // invalid.", with the original as cause.
        try {
            return processRequest(request, response);
        } catch (SOAPException e) {
            log.error("Request Data is invalid.", e);
            throw new RuntimeException("Request Data is invalid.", e);
        } catch (Exception e) {
            log.error("", e);
            throw new RuntimeException("Request Data is invalid.", e);
        }
    }

    protected IRequestContext processRequest(SOAPEnvelope request, SOAPEnvelope response) throws SOAPException {
        IValueObject requestData = null;
        IOnlineContext onlineCtx = null;
        
        // The body's first child is the operation element: its local name is matched to a method
        // id, and the last segment of its namespace URI is the component id.
        SOAPElement operationElement = (SOAPElement) request.getBody().getFirstChild();
        String methodName = operationElement.getLocalName();
        String namespaceUri = operationElement.getNamespaceURI();
        String componentId = namespaceUri.substring(namespaceUri.lastIndexOf("/") + 1);

        // componentId to IComponentMetaData
        IComponentMetaData metaData = getComponentRegistry().getComponentMetaData(componentId);
        if (metaData == null) {
            throw new RuntimeException("Requested component(" + componentId + ") does not exist.");
        }

        // Method Name identify
        IMethodMetaData methodMeta = null;
        // Matches on each method's own id rather than on the map key, and the first match wins.
        for (IMethodMetaData method : metaData.getMethodMetaDataMap().values()) {
            if (method.getId().equals(methodName)) {
                methodMeta = method;
                break;
            }
        }
        if (methodMeta == null) {
            throw new RuntimeException("Requested method(" + methodName + ") does not exist in component("
                    + componentId + ").");
        }
        // A method that exists but is not open to web services is refused, the same methods
        // JdomWsdlManager leaves out of the WSDL.
        if (methodMeta.isWebserviceOpen() == false) {
            throw new RuntimeException("Requested method(" + methodName + ") of component(" + componentId
                    + ") is not supported webservice.");
        }

        if (log.isDebugEnabled()) {
            log.debug("Reqeusted NamespaceUri : " + namespaceUri);
            log.debug("Reqeusted ComponentId#methodName : " + componentId + "#" + methodName);
        }

        // Context Handling
        SOAPElement wsReqCtxElement = (SOAPElement) operationElement.getLastChild();
        onlineCtx = contextHandler.handleRequest(wsReqCtxElement, metaData, methodMeta);

        // Get Requested Parameter Message (0: DataSet 메타데이터)
        IIoMetaData ioMeta = methodMeta.getInputIoMetaData();
        // Type 0 is DataSet metadata and is parsed into a DataSet.
        if (ioMeta.getMetaDataType() == 0) {
            requestData = parseMessage((SOAPElement) operationElement.getFirstChild(),
                    (IDataSetMetaData) ioMeta);
        } else {
            requestData = parseMessage((SOAPElement) operationElement.getFirstChild(),
                    (IObjectMetaData) ioMeta);
        }

        // Bundles the parsed data, the online context and both envelopes under the fixed path
        // "/webservices".
        return new DefaultRequestContext("/webservices", requestData, onlineCtx, request, response);
    }

    /*
     * Parse Element DataSet to DataSet paramMetaData cannot be null
     */
    protected IValueObject parseMessage(SOAPElement requestElement, IDataSetMetaData paramMetaData) {
        DataSet dataSet = new DataSet();
        Iterator elements = requestElement.getChildElements();
        while (elements.hasNext()) {
            SOAPElement element = (SOAPElement) elements.next();
            Iterator children = null;
            try {
                // The "*" XPath returns the element's element children; whether it finds any
                // decides if the element is a record set row or a plain field.
                children = xpath.selectNodes(element).iterator();
            } catch (JaxenException e) {
                throw new FwkRuntimeException("", e);
            }
            if (children.hasNext()) {
                // Record sets are keyed by the element's local name, so repeated elements with one
                // name collect into a single record set.
                IRecordSet rs = dataSet.getRecordSet(element.getLocalName());// 다시 쓸 수 있기 때문에, 이름이
                // 다른 경우가 있어야 함
                IRecordSetMetaData rsmd = null;
                for (Object each : paramMetaData.getRecordSetMetaDataList()) {
                    if (element.getLocalName().equals(((IRecordSetMetaData) each).getId())) {
                        rsmd = (IRecordSetMetaData) each;
                        break;
                    }
                }
                // A structured element whose name is not a record set id in the metadata stops
                // parsing with an exception.
                if (rsmd == null) {
                    throw new RuntimeException("No MetaData for this recordset id : " + element.getLocalName());
                }

                boolean isFirstRow = false;
                // Created on the first row only, with one header per field id from the metadata,
                // in metadata order.
                if (rs == null) {
                    dataSet.putRecordSet(new RecordSet(element.getLocalName()));
                    rs = dataSet.getRecordSet(element.getLocalName());
                    for (Object each : rsmd.getFieldMetaDataList()) {
                        rs.addHeader(new RecordHeader(((FieldMetaData) each).getId()));
                    }
                }

                IRecord record = rs.newRecord();
                // Each child element sets one column, by local name, to its text value; e.g.
                // <list><a>1</a><b>2</b></list> sent twice yields record set "list" with two
                // records.
                while (children.hasNext()) {
                    SOAPElement child = (SOAPElement) children.next();
                    record.set(child.getLocalName(), child.getValue());
                }
                rs.addRecord(record);
            } else { // If there is value that have no record object
                // An element with no element children becomes a top-level DataSet field holding
                // its text value.
                dataSet.putField(element.getLocalName(), element.getValue());
            }
        }
        return dataSet;
    }

    // TODO 차후에 지원하도록 한다.
    private IValueObject parseMessage(SOAPElement requestElement, IObjectMetaData paramMetaData) {
        return null;
    }

    /**
     * @see
     * brariza.framework.online.channel.handler.IProtocolHandler#setDescription(java.lang.String)
     */
    public void setDescription(String desc) {
        this.desc = desc;
    }
}
