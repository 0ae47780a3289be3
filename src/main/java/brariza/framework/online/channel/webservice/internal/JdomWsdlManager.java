/*
 * Builds a WSDL document for a business component from its registry metadata and returns it as
 * pretty-printed XML text. getWsdl creates the root definitions element, then appends types,
 * messages, the port type, the SOAP binding and the service in that order. Each of those builders
 * walks the component's method map and skips methods not open to web services. Names tie the
 * sections together: message names, binding and port references and schema type references are all
 * formed from the method id, the component's short id or the naming rule, so a change in one
 * builder must be mirrored in the others. init must run after setNamingRule, because it reads the
 * common namespace URI from the rule, and the namespaces it builds are shared by every builder.
 */
package brariza.framework.online.channel.webservice.internal;

import java.io.StringWriter;
import java.util.Iterator;
import java.util.Map;

import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IIoMetaData;
import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.component.IObjectMetaData;
import brariza.framework.core.component.IRecordSetMetaData;
import brariza.framework.core.component.internal.DataSetMetaData;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.online.channel.webservice.ISchemaConverter;
import brariza.framework.online.channel.webservice.IWsdlManager;
import brariza.framework.online.channel.webservice.IWsdlNamingRule;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * <pre>
 * JDOM 을 이용한 WSDL Generator 구현체
 * </pre>
 * 
 */
public class JdomWsdlManager extends AbsFwkService implements IWsdlManager {

    /**
     * Resolved lazily by getMetaDataRegistry from the component registry on first use; destroy
     * clears it so a later call looks it up again.
     */
    private IBizComponentMetaDataRegistry metaDataRegistry = null;
    /**
     * Raw map from a field's data type key to its ISchemaConverter; createFieldSchema falls back
     * to the entry under "00" when a key has no converter of its own, so that entry needs to be
     * present.
     */
    private Map schemaConverterMap = null;
    /**
     * Default address template with ${server}, ${port} and ${contextPath} placeholders; within
     * this class it is only stored and returned, and the generated service address carries its own
     * ${service-url} placeholder instead.
     */
    private String serviceUrlPattern = "http://${server}:${port}${contextPath}/services/WsFrontController";
    // OPTIONS
    private IWsdlNamingRule namingRule = null;

    // Namespace
    private Namespace wsdlNs = null;
    /**
     * Like wsdlNs, these are built once in init and then shared by every builder; only commonNs
     * takes its URI from the naming rule.
     */
    private Namespace wsdlSoapNs = null;
    private Namespace xsdNs = null;
    private Namespace commonNs = null;

    /**
     * @see brariza.framework.core.prototype.AbsFwkService#init()
     */
    public void init() {
        wsdlNs = Namespace.getNamespace("wsdl", "http://schemas.xmlsoap.org/wsdl/");
        wsdlSoapNs = Namespace.getNamespace("wsdlsoap", "http://schemas.xmlsoap.org/wsdl/soap/");
        xsdNs = Namespace.getNamespace("xsd", "http://www.w3.org/2001/XMLSchema");
        // Reads the naming rule, so setNamingRule has to be called before init.
        commonNs = Namespace.getNamespace("common", namingRule.getCommonTypeNamespaceUri());

        super.init();
    }

    public void destroy() {
        metaDataRegistry = null;
        super.destroy();
    }

    public void setNamingRule(IWsdlNamingRule namingRule) {
        this.namingRule = namingRule;
    }

    public IWsdlNamingRule getWsdlNamingRule() {
        return this.namingRule;
    }

    /**
     * Looks the registry up by its registration key only while the field is still null, then keeps
     * that result for later calls.
     */
    private IBizComponentMetaDataRegistry getMetaDataRegistry() {
        if (metaDataRegistry == null) {
            metaDataRegistry =
                    (IBizComponentMetaDataRegistry) ComponentRegistry
                        .lookup("nc.core.IBizComponentMetaDataRegistry");
        }
        return metaDataRegistry;
    }

    public void setSchemaConverterMap(Map schemaConverterMap) {
        this.schemaConverterMap = schemaConverterMap;
    }

    public String getServiceUrlPattern() {
        return serviceUrlPattern;
    }

    public void setServiceUrlPattern(String serviceUrlPattern) {
        this.serviceUrlPattern = serviceUrlPattern;
    }

    /**
     * @see brariza.framework.online.channel.webservice.IWsdlManager#getWsdl(java.lang.String)
     */
    public String getWsdl(String componentId) {
        // The component id selects the metadata that drives every section built below.
        IComponentMetaData metaData = getMetaDataRegistry().getComponentMetaData(componentId);
        Document document = initiateDocument(metaData);

        Element rootElement = document.getRootElement();
        // Retrieves the impl namespace that initiateDocument declared on the root, bound to the
        // component's target namespace URI; every builder prefixes its cross-references with it.
        Namespace implNs = rootElement.getNamespace("impl");
        // 타입정의
        createTypesElement(rootElement, metaData, implNs);

        // 메시지 정의
        createMessageElement(rootElement, metaData, implNs);

        // 포트 타입 정의
        createPortTypesElement(rootElement, metaData, implNs);

        // 바인딩 정의
        createBindingElement(rootElement, metaData, implNs);

        // 서비스 정의
        createServiceElement(rootElement, metaData, implNs);

        StringWriter out = new StringWriter(4096);
        XMLOutputter outputter = new XMLOutputter();
        // Pretty format puts each element on its own indented line; the text search below works on
        // this serialized output.
        outputter.setFormat(Format.getPrettyFormat());
        try {
            outputter.output(document, out);
        } catch (Exception e) {
            // Any serialization failure surfaces as an unchecked framework exception with code
            // SKF.
            throw new FwkRuntimeException("SKF", e);
        }

        // The serializer leaves out namespace declarations already in scope from the root, so the
        // schema start tag would lack its own xsd and common declarations; this splices them in
        // right after the first ":schema" in the text. With 7 being the length of ":schema",
        // "<xsd:schema targetNamespace=..." becomes "<xsd:schema xmlns:xsd=... xmlns:common=...
        // targetNamespace=...". It relies on no earlier text, such as a namespace URI on the root
        // tag, containing ":schema".
        int idx = out.getBuffer().indexOf(":schema");
        out.getBuffer().insert(
                idx + 7,
                " xmlns:" + xsdNs.getPrefix() + "=\"" + xsdNs.getURI() + "\" xmlns:" + commonNs.getPrefix() + "=\""
                        + commonNs.getURI() + "\"");

        return out.toString();
    }

    private void createServiceElement(Element rootElement, IComponentMetaData metaData, Namespace implNs) {
        // Short component id: the text after the last '.' of the fully qualified id, e.g.
        // "biz.notice.Notice" gives "Notice"; an id without a dot is used whole. The binding and
        // port type builders derive it the same way.
        String componentId = metaData.getFqId().substring(metaData.getFqId().lastIndexOf('.') + 1);
        Element service = new Element("service", wsdlNs);
        service.setAttribute("name", componentId + "Service");
        rootElement.addContent(service);

        Element port = new Element("port", wsdlNs);
        // Must equal the binding name set in createBindingElement, that is the short id plus
        // "SoapBinding".
        port.setAttribute("binding", implNs.getPrefix() + ":" + componentId + "SoapBinding");
        port.setAttribute("name", componentId);
        service.addContent(port);

        Element address = new Element("address", wsdlSoapNs);
        // A literal placeholder; nothing in this class replaces it with a real address.
        address.setAttribute("location", "${service-url}");
        port.addContent(address);
    }

    private void createBindingElement(Element rootElement, IComponentMetaData metaData, Namespace implNs) {
        String componentId = metaData.getFqId().substring(metaData.getFqId().lastIndexOf('.') + 1);
        Element binding = new Element("binding", wsdlNs);
        rootElement.addContent(binding);

        binding.setAttribute("name", componentId + "SoapBinding");
        // Points at the port type, which createPortTypesElement names after the short component
        // id.
        binding.setAttribute("type", implNs.getPrefix() + ":" + componentId);

        Element soapBinding = new Element("binding", wsdlSoapNs);
        binding.addContent(soapBinding);

        // Document style with literal bodies below: each message part is a schema element declared
        // in the types section.
        soapBinding.setAttribute("style", "document");
        soapBinding.setAttribute("transport", "http://schemas.xmlsoap.org/soap/http");

        Iterator iter = metaData.getMethodMetaDataMap().values().iterator();
        while (iter.hasNext()) {
            IMethodMetaData method = (IMethodMetaData) iter.next();
            if (method.isWebserviceOpen() == false) {
                continue;
            }

            Element operation = new Element("operation", wsdlNs);
            operation.setAttribute("name", method.getId());
            binding.addContent(operation);

            Element soapOperation = new Element("operation", wsdlSoapNs);
            soapOperation.setAttribute("soapAction", "");
            operation.addContent(soapOperation);

            Element input = new Element("input", wsdlNs);
            // Input and output names come from the same naming-rule calls as in the port type, so
            // each binding operation lines up with its port type operation.
            input.setAttribute("name", namingRule.getPortTypeInputName(method));
            operation.addContent(input);

            Element inputBody = new Element("body", wsdlSoapNs);
            inputBody.setAttribute("use", "literal");
            input.addContent(inputBody);

            Element output = new Element("output", wsdlNs);
            output.setAttribute("name", namingRule.getPortTypeOutputName(method));
            operation.addContent(output);

            Element outputBody = new Element("body", wsdlSoapNs);
            outputBody.setAttribute("use", "literal");
            output.addContent(outputBody);
        }
    }

    private void createPortTypesElement(Element rootElement, IComponentMetaData metaData, Namespace implNs) {
        String componentId = metaData.getFqId().substring(metaData.getFqId().lastIndexOf('.') + 1);
        Element portType = new Element("portType", wsdlNs);
        portType.setAttribute("name", componentId);

        // Uses the same open-method filter as the other builders, so each operation here has
        // matching messages and a binding entry.
        for (IMethodMetaData method : metaData.getMethodMetaDataMap().values()) {
            if (method.isWebserviceOpen() == false) {
                continue;
            }
            Element operation = new Element("operation", wsdlNs);
            operation.setAttribute("name", method.getId());
            portType.addContent(operation);

            Element input = new Element("input", wsdlNs);
            input.setAttribute("name", namingRule.getPortTypeInputName(method));
            // References the message names that createMessageElement forms from the method id plus
            // "RequestMessage" or "ResponseMessage".
            input.setAttribute("message", implNs.getPrefix() + ":" + method.getId() + "RequestMessage");
            operation.addContent(input);

            Element output = new Element("output", wsdlNs);
            output.setAttribute("name", namingRule.getPortTypeOutputName(method));
            output.setAttribute("message", implNs.getPrefix() + ":" + method.getId() + "ResponseMessage");
            operation.addContent(output);
        }

        // The port type is attached only after all its operations are added; it still lands after
        // the messages because of the call order in getWsdl.
        rootElement.addContent(portType);
    }

    private void createMessageElement(Element rootElement, IComponentMetaData metaData, Namespace implNs) {
        Iterator iter = metaData.getMethodMetaDataMap().values().iterator();
        while (iter.hasNext()) {
            IMethodMetaData method = (IMethodMetaData) iter.next();
            if (method.isWebserviceOpen() == false) {
                continue;
            }

            // Request
            Element inputMessage = new Element("message", wsdlNs);
            // Two messages are produced per open method, both named after the method id.
            inputMessage.setAttribute("name", method.getId() + "RequestMessage");

            Element inputPart = new Element("part", wsdlNs);
            // The part refers to the wrapper element that createTypesElement declares under the
            // same naming-rule name, qualified by the impl prefix.
            inputPart.setAttribute("element", implNs.getPrefix() + ":"
                    + namingRule.getOperationParameterElementName(method));
            inputPart.setAttribute("name", "parameter");
            inputMessage.addContent(inputPart);

            rootElement.addContent(inputMessage);

            // Response
            Element outputMessage = new Element("message", wsdlNs);
            outputMessage.setAttribute("name", method.getId() + "ResponseMessage");

            Element outputPart = new Element("part", wsdlNs);
            outputPart.setAttribute("element", implNs.getPrefix() + ":"
                    + namingRule.getOperationReturnElementName(method));
            outputPart.setAttribute("name", "returns");
            outputMessage.addContent(outputPart);

            rootElement.addContent(outputMessage);
        }
    }

    private void createTypesElement(Element rootElement, IComponentMetaData metaData, Namespace implNs) {
        Element type = new Element("types", wsdlNs);
        rootElement.addContent(type);

        // A Namespace with the xsd prefix and URI, so the schema element is written as xsd:schema,
        // which is what the text splice in getWsdl searches for.
        Namespace xsdName = Namespace.getNamespace("xsd", xsdNs.getURI());
        Element schema = new Element("schema", xsdName);
        // Types declared in this schema belong to the component's target namespace, which is why
        // references to them use the impl prefix.
        schema.setAttribute("targetNamespace", implNs.getURI());
        schema.setAttribute("elementFormDefault", "qualified");
        schema.addNamespaceDeclaration(xsdNs);
        schema.addNamespaceDeclaration(commonNs);
        type.addContent(schema);

        // 공통 XSD 참조
        Element imp = new Element("import", xsdNs);
        // Imports the common schema whose namespace holds the types referenced below with the
        // common prefix.
        imp.setAttribute("schemaLocation", namingRule.getCommonXsdLocation());
        imp.setAttribute("namespace", namingRule.getCommonTypeNamespaceUri());
        schema.addContent(imp);

        // Operation 정의
        Iterator iter = metaData.getMethodMetaDataMap().values().iterator();
        while (iter.hasNext()) {
            IMethodMetaData method = (IMethodMetaData) iter.next();
            if (method.isWebserviceOpen() == false) {
                continue;
            }

            // Input Message
            // <element name="getNoticeTList">
            // ??<complexType>
            // ????<sequence>
            // ??????<element name="getNoticeTList" type="impl:getNoticeTList" />
            // ??????<element name="requestContext" type="common:requestContext" />
            // ????</sequence>
            // ??</complexType>
            // </element
            Element reqElement = new Element("element", xsdNs);
            // Wrapper element for the request: its sequence holds the parameter element first and
            // requestContext second, the order SoapRequestHandler reads back as the operation
            // element's first and last child.
            reqElement.setAttribute("name", namingRule.getOperationParameterElementName(method));
            schema.addContent(reqElement);

            Element reqComplexType = new Element("complexType", xsdNs);
            reqElement.addContent(reqComplexType);

            Element reqSequence = new Element("sequence", xsdNs);
            reqComplexType.addContent(reqSequence);

            Element reqParam = new Element("element", xsdNs);
            reqParam.setAttribute("name", namingRule.getOperationParameterTypeName(method));
            // The element name and its type share one naming-rule value; the complex type itself
            // is added by createInputMethodIo.
            reqParam.setAttribute("type", implNs.getPrefix() + ":"
                    + namingRule.getOperationParameterTypeName(method));
            reqSequence.addContent(reqParam);

            Element reqCtx = new Element("element", xsdNs);
            reqCtx.setAttribute("name", "requestContext");
            reqCtx.setAttribute("type", commonNs.getPrefix() + ":" + namingRule.getRequestContextTypeName());
            reqSequence.addContent(reqCtx);

            createInputMethodIo(schema, method, implNs);

            // Output Message
            Element resElement = new Element("element", xsdNs);
            // The response wrapper holds only the return element; the resultMessage entry goes
            // inside the return type instead, added by createOutputMethodIo.
            resElement.setAttribute("name", namingRule.getOperationReturnElementName(method));
            schema.addContent(resElement);

            Element resComplexType = new Element("complexType", xsdNs);
            resElement.addContent(resComplexType);

            Element resSequence = new Element("sequence", xsdNs);
            resComplexType.addContent(resSequence);

            Element resParam = new Element("element", xsdNs);
            resParam.setAttribute("name", namingRule.getOperationReturnTypeName(method));
            resParam.setAttribute("type", implNs.getPrefix() + ":"
                    + namingRule.getOperationReturnTypeName(method));
            resSequence.addContent(resParam);

            createOutputMethodIo(schema, method, implNs);
        }
    }

    private void createInputMethodIo(Element schema, IMethodMetaData method, Namespace implNs) {
        String typeName = namingRule.getOperationParameterTypeName(method);
        createMethodIoType(schema, method, method.getInputIoMetaData(), implNs, typeName);
    }

    private void createOutputMethodIo(Element schema, IMethodMetaData method, Namespace implNs) {
        String typeName = namingRule.getOperationReturnTypeName(method);
        Element returnType =
                createMethodIoType(schema, method, method.getOutputIoMetaData(), implNs, typeName);
        // Appended to the return type's sequence after all fields and record set references, so
        // resultMessage is the last child of the returned type.
        Element resultMessage = new Element("element", xsdNs);
        resultMessage.setAttribute("name", "resultMessage");
        resultMessage.setAttribute("type", commonNs.getPrefix() + ":ResultMessage");
        // createMethodIoType gives the type exactly one sequence child, so this lookup finds it.
        returnType.getChild("sequence", xsdNs).addContent(resultMessage);
    }

    private Element createMethodIoType(Element schema, IMethodMetaData method, IIoMetaData io,
            Namespace implNs, String ioTypeName) {
        // Named complex type added straight to the schema; callers refer to it by ioTypeName.
        Element inputType = new Element("complexType", xsdNs);
        inputType.setAttribute("name", ioTypeName);
        schema.addContent(inputType);

        Element sequence = new Element("sequence", xsdNs);
        inputType.addContent(sequence);

        // 0: DataSet 메타데이터
        if (io.getMetaDataType() == 0) {
            DataSetMetaData dsmd = (DataSetMetaData) io;

            // DataSet 인 경우
            Iterator fields = io.getFieldMetaDataList().iterator();
            while (fields.hasNext()) {
                IMethodIoFieldMetaData field = (IMethodIoFieldMetaData) fields.next();
                Element fieldElement = createFieldSchema(field);
                sequence.addContent(fieldElement);
            }

            // RecordSet 인 경우
            Iterator iter = dsmd.getRecordSetMetaDataList().iterator();
            while (iter.hasNext()) {
                IRecordSetMetaData recordSet = (IRecordSetMetaData) iter.next();

                // Each record set gets its own top-level complex type, named by the naming rule
                // from the enclosing type name, the method and the record set.
                String recordTypeName =
                        namingRule.getResultSetTypeName(ioTypeName, method, recordSet);
                Element recordType = new Element("complexType", xsdNs);
                recordType.setAttribute("name", recordTypeName);
                schema.addContent(recordType);

                Element typeRef = new Element("element", xsdNs);
                sequence.addContent(typeRef);
                typeRef.setAttribute("name", recordSet.getId());
                // minOccurs 0 with maxOccurs unbounded lets the element repeat once per row,
                // including zero rows; SoapRequestHandler turns each repetition into one record.
                typeRef.setAttribute("minOccurs", "0");
                typeRef.setAttribute("maxOccurs", "unbounded");
                typeRef.setAttribute("type", implNs.getPrefix() + ":" + recordTypeName);

                Element recordSequence = new Element("sequence", xsdNs);
                recordType.addContent(recordSequence);

                Iterator recordFields = recordSet.getFieldMetaDataList().iterator();
                while (recordFields.hasNext()) {
                    IMethodIoFieldMetaData field = (IMethodIoFieldMetaData) recordFields.next();
                    Element recordFieldElement = createFieldSchema(field);
                    recordSequence.addContent(recordFieldElement);
                }
            }

            return inputType;
        }

        // Any other metadata type is treated as object metadata and filled in by
        // processObjectForMethodIoType.
        processObjectForMethodIoType(sequence, method, io, implNs, ioTypeName);

        return inputType;
    }

    private void processObjectForMethodIoType(Element sequence, IMethodMetaData method,
            IIoMetaData io, Namespace implNs, String ioTypeName) {
        // 여기서는 Object 자체가 재귀적이지 않아야 한다.
        // 재귀적 구조에 대해선 오류가 발생할 수 있다.
        IObjectMetaData omd = (IObjectMetaData) io;

        // 일반 필드
        // TODO 필드에 대한 아이템 순서가 키로 있어야 한다. 즉, Field 즉 여기서 따로 key 어트리뷰트를 둬야 한다.
        // 안그럼, 실제 데이터와 XML 맵핑이 안된다.
        Iterator fields = io.getFieldMetaDataList().iterator();
        while (fields.hasNext()) {
            IMethodIoFieldMetaData field = (IMethodIoFieldMetaData) fields.next();
            // The object's direct fields are written to the sequence in list order.
            Element element = createFieldSchema(field);
            sequence.addContent(element);
        }

        // 내부 객체
        Iterator iter = omd.getObjectMetaDataList().iterator();
        while (iter.hasNext()) {
            iter.next();
            // TODO 내부 객체를 만들자..
        }
    }

    private Element createFieldSchema(IMethodIoFieldMetaData field) {
        // The field's data type key picks the converter, which builds the xsd element for that
        // field.
        ISchemaConverter converter =
                (ISchemaConverter) schemaConverterMap.get(field.getDataTypeXd());
        if (converter == null) {
            // Fallback for data types that have no converter entry of their own.
            converter = (ISchemaConverter) schemaConverterMap.get("00");
        }
        return converter.convertSchema(field, xsdNs);
    }

    private Document initiateDocument(IComponentMetaData metaData) {
        // 루트 노드부터 추가한다.
        Document document = new Document();
        Element rootElement = new Element("definitions", wsdlNs);
        // The same URI is the target namespace and is bound to the impl prefix, which getWsdl
        // retrieves after this returns.
        rootElement.setAttribute("targetNamespace", namingRule.getTargetNamespaceUri(metaData));
        rootElement.addNamespaceDeclaration(Namespace.getNamespace("impl", namingRule
                .getTargetNamespaceUri(metaData)));
        rootElement.addNamespaceDeclaration(wsdlNs);
        // xsd and common are declared on the root as well, which makes the serializer drop them
        // from the schema tag; getWsdl restores them there by text insertion.
        rootElement.addNamespaceDeclaration(xsdNs);
        rootElement.addNamespaceDeclaration(wsdlSoapNs);
        rootElement.addNamespaceDeclaration(commonNs);
        document.setRootElement(rootElement);
        return document;
    }

    /**
     * @see brariza.framework.core.prototype.IFwkService#refresh()
     */
    public void refresh() {
        // NO-OP
    }
    /**
     * @see brariza.framework.core.prototype.IFwkServiceKeyRefreshable#refresh(java.lang.String)
     */
    public void refresh(String key) {
        // NO-OP
    }
}
