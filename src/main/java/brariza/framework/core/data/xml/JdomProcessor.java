/*
 * Converts between JDOM request and response trees and the framework's value objects, using method
 * metadata that the business component registry holds under each transaction ID. On the way in,
 * getRequestTransaction, getAttributes, getUserInfo and getRequestDataSet read a request element
 * into a Transaction, plain maps, and either a DataSet or a bean filled through its property
 * setters. On the way out, getResponseElement builds a response holding the transaction, the
 * attributes and a dataSet element. That dataSet element starts with a message and is followed by
 * fields and record sets shaped by the output metadata or, when there is none, by the data itself.
 * One configuration flag, read on each value, decides whether empty values travel as xsi:nil or as
 * empty text. The only instance fields are the xsi namespace and a logger.
 */
package brariza.framework.core.data.xml;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IDataSetMetaData;
import brariza.framework.core.component.IIoMetaData;
import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.component.IObjectMetaData;
import brariza.framework.core.component.IRecordSetMetaData;
import brariza.framework.core.component.internal.FieldMetaData;
import brariza.framework.core.component.internal.RecordSetMetaData;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordHeader;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.data.RecordHeader;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.message.IMessage;
import brariza.framework.core.message.IMessageManager;
import brariza.framework.core.util.AppUtils;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.BeanPropertyUtils;
import brariza.framework.core.util.ExceptionUtil;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.logging.Log;
import org.jdom.CDATA;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * Supplies the methods about XMLProcessor including Jdom.
 *
 */
public class JdomProcessor {
    
    /**
     * Configuration key read through AppUtils each time a value is converted, defaulting to false.
     * When it is true, empty inbound elements marked xsi:nil="true" become null, and outbound null
     * values are written as an xsi:nil attribute instead of text.
     */
    private static final String SUPPORT_NULL_REPRESENTATION = "xmlhandler.supports.null";
    
    public static final int REQUEST = 1;
    public static final int RESPONSE = 2;
    
    public static final String ELM_REQUEST = "request";
    public static final String ELM_RESPONSE = "response";
    public static final String ELM_TX = "transaction";
    
    /**
     * Name of the optional child that getAttributes reads into a map and
     * getResponseAttributesElement writes back; each of its children is one name/value pair.
     */
    public static final String ELM_ATTRIBUTES = "attributes";
    
    public static final String ELM_USER_INFO = "userInfo";
    
    /*
     * TRANSACTION
     */
    public static final String ELM_TX_ID = "id";
    /**
     * A request may leave requestId blank, in which case getRequestTransaction falls back to the
     * default supplied by the caller.
     */
    public static final String ELM_TX_REQUEST_ID = "requestId";
    /**
     * startDate echoes the transaction's start time, while endDate is stamped when the response
     * transaction element is built.
     */
    public static final String ELM_TX_START_DT = "startDate";
    public static final String ELM_TX_END_DT = "endDate";
    
    /*
     * DATASET
     */
    public static final String ELM_DS = "dataSet";
    /**
     * Same literal as ELM_OBJECT_FIELDS, which is why processRequestObject can find object fields
     * through this constant.
     */
    public static final String ELM_DS_FIELDS = "fields";
    
    /*
     * OBJECT
     */
    public static final String ELM_OBJECT = "object";
    public static final String ELM_OBJECT_FIELDS = "fields";
    /**
     * Wrapper for nested objects in object mode; it shares its literal with ELM_DS_RECORD_SET.
     */
    public static final String ELM_OBJECT_RECORD_SET = "recordSet";
    public static final String ELM_OBJECT_RECORD = "record";
    
    /*
     * RECORDSET
     */
    public static final String ELM_DS_RECORD_SET = "recordSet";
    /**
     * Pagination values written as child elements of every non-null outbound recordSet, ahead of
     * its records. The request parser never reads them, because it only takes record children.
     */
    private static final String ELM_RECORD_SET_NC_PAGE_NO = "nc_pageNo";
    private static final String ELM_RECORD_SET_NC_RECORD_CNT_PER_PAGE = "nc_recordCountPerPage";
    private static final String ELM_RECORD_SET_NC_TOTAL_RECORD_CNT = "nc_totalRecordCount";
    /**
     * Attribute holding the record set ID on each recordSet element; getFullPath reads the same
     * attribute name when it builds error paths.
     */
    public static final String ATTR_RECORD_ID = "id";
    /*
     * RECORD
     */
    public static final String ELM_DS_RECORD = "record";
    /**
     * recordCount carries the number of records emitted, and seq numbers the records from 0 in
     * output order.
     */
    public static final String ATTR_RECORD_COUNT = "recordCount";
    public static final String ATTR_SEQ = "seq";
    
    /*
     * RESULT_MESSAGE
     */
    public static final String ELM_DS_MSG = "message";
    /**
     * Children of the message element. result holds "OK" or "FAIL"; recordSetId, recordId,
     * affectedRowCount and exceptionStackTrace appear only when their source values are present.
     */
    public static final String ELM_DS_MSG_RESULT = "result";
    public static final String ELM_DS_MSG_ID = "messageId";
    public static final String ELM_DS_MSG_NAME = "messageName";
    public static final String ELM_DS_MSG_REASON = "messageReason";
    public static final String ELM_DS_MSG_REMARK = "messageRemark";
    public static final String ELM_DS_MSG_RECORDSET_ID = "recordSetId";
    public static final String ELM_DS_MSG_RECORD_ID = "recordId";
    public static final String ELM_DS_MSG_AFFECTED_ROW_CNT = "affectedRowCount";
    public static final String ELM_DS_MSG_EXCEPTION = "exceptionStackTrace";
    
    /**
     * Declared on the response root so the nil attributes set by setValueToElement serialize with
     * the xsi prefix; valueOfFieldElt looks up nil in the same namespace on input.
     */
    protected Namespace xsiNamespace = Namespace.getNamespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
    
    /**
     * Framework logger used for the debug dump of user info and for info messages about missing
     * metadata and skipped bean properties.
     */
    Log logger = LogManager.getFwkLog();
    
    /**
     * Constructor.
     */
    public JdomProcessor() {
    }
    
    /**
     * Gets transaction from request element.
     *
     * @param requestElm request element
     * @return transaction
     */
    public ITransaction getRequestTransaction(Element requestElm) {
        // Passing a null default means a request without a requestId yields a transaction built
        // from the transaction ID alone.
        return getRequestTransaction(requestElm, null);
    }
    
    /**
     * Gets transaction from request element.
     *
     * @param requestElm request element
     * @param defaultRequestId default request ID
     * @return transaction
     */
    public ITransaction getRequestTransaction(Element requestElm, String defaultRequestId) {
        // The request must have a transaction child, because its children are read without a null
        // check; getChildText returns null for a missing id or requestId.
        Element txElm = requestElm.getChild(ELM_TX);
        String txId = txElm.getChildText(ELM_TX_ID);
        String requestId = txElm.getChildText(ELM_TX_REQUEST_ID);
        
        // Precedence is a non-empty requestId from the XML first, then the caller's default. Only
        // when both are empty does the shorter constructor run without a request ID. Either way
        // the transaction gets the flag false and the current time as its start.
        if (StringUtils.isEmpty(requestId)) {
            requestId = defaultRequestId;
        }
        
        if (StringUtils.isEmpty(requestId)) {
            return new Transaction(txId, false, new Date());
        }
        return new Transaction(requestId, txId, false, new Date());
    }
    
    /**
     * Returns null, not an empty map, when there is no attributes element, so callers can tell
     * "not sent" apart from "sent empty". Each child becomes one entry keyed by its element name
     * with its direct text, and a repeated name keeps the last value because HashMap.put replaces.
     */
    public Map getAttributes(Element requestElm) {
        Element attrElm = requestElm.getChild(ELM_ATTRIBUTES);
        if (attrElm == null) {
            return null;
        }
        List attrNames = attrElm.getChildren();
        Map attributes = new HashMap();
        Iterator iter = attrNames.iterator();
        while (iter.hasNext()) {
            Element attr = (Element) iter.next();
            attributes.put(attr.getName(), attr.getText());
        }
        return attributes;
    }
    
    /**
     * Same mapping as getAttributes, applied to the userInfo element: null when absent, element
     * name to text, later duplicates replacing earlier ones. The resulting map is logged only at
     * debug level.
     */
    public Map getUserInfo(Element requestElm) {
        Element elm = requestElm.getChild(ELM_USER_INFO);
        if (elm == null) {
            return null;
        }
        List names = elm.getChildren();
        Map userInfo = new HashMap();
        Iterator iter = names.iterator();
        while (iter.hasNext()) {
            Element attr = (Element) iter.next();
            userInfo.put(attr.getName(), attr.getText());
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug("UserInfo = " + userInfo);
        }
        return userInfo;
    }
    
    /**
     * Gets the request value object and assigns data to be sent to the Business Component from XML data.
     *
     * @param requestElm request element
     * @param txId transaction ID
     * @return the value object which has the corresponding structure according to the transaction ID
     */
    public IValueObject getRequestDataSet(Element requestElm, String txId) {
        
        // The registry is looked up by name on each call, and the method metadata stored under the
        // transaction ID decides how the request body is parsed. Without metadata, the registry
        // state is logged first and the call then fails with code SKFE4011 carrying the
        // transaction ID.
        IBizComponentMetaDataRegistry mdRegistry = (IBizComponentMetaDataRegistry) ComponentRegistry
                .lookup("nc.core.IBizComponentMetaDataRegistry");
        IMethodMetaData mmd = mdRegistry.getMethodMetaData(txId);
        if (mmd == null) {
            failToGetMethodMetaData(mdRegistry, txId);
            throw new FwkRuntimeException("SKFE4011", new String[] { txId });
        }
        
        IIoMetaData imd = mmd.getInputIoMetaData();
        
        // 0: DataSet
        if (imd.getMetaDataType() == 0) {
            // A missing dataSet element returns null rather than an empty DataSet. Otherwise
            // fields are read first, then each recordSet child in document order.
            Element dsElm = requestElm.getChild(ELM_DS);
            if (dsElm == null) {
                return null;
            }
            IDataSet ds = new DataSet();
            
            // Fields - start
            Element fieldsElm = dsElm.getChild(ELM_DS_FIELDS);
            if (fieldsElm != null) {
                processRequestDataSetFields(fieldsElm, ds);
            }
            // Fields - end
            
            // RecordSet - Start
            List recordSetElmList = dsElm.getChildren(ELM_DS_RECORD_SET);
            // Each recordSet child is parsed recursively by getRequestRecordSet and handed to
            // putRecordSet under the ID taken from its id attribute.
            for (int i = 0; i < recordSetElmList.size(); i++) {
                Element rSetElm = (Element) recordSetElmList.get(i);
                IRecordSet rSet = getRequestRecordSet(rSetElm);
                ds.putRecordSet(rSet);
            }
            // RecordSet - End
            
            return ds;
        }
        else {
            // Every input metadata type other than 0 takes the object path, which casts the
            // metadata to IObjectMetaData; a missing object element returns null.
            Element objectElm = requestElm.getChild(ELM_OBJECT);
            if (objectElm == null) {
                return null;
            }
            IObjectMetaData omd = (IObjectMetaData) imd;
            IValueObject obj = null;
            try {
                // The bean is created through its no-argument constructor and must implement
                // IValueObject; reflection failures are rethrown unchecked.
                obj = (IValueObject) omd.getType().newInstance();
                processRequestObject(objectElm, obj, omd);
            }
            catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            catch (InstantiationException e) {
                throw new RuntimeException(e);
            }
            
            return obj;
        }
        
    }
    
    @SuppressWarnings("unchecked")
    private void processRequestDataSetFields(Element fieldsElm, IDataSet ds) {
        // Sibling elements that share a name build up a multi-valued field in document order. For
        // <a>1</a><a>2</a>, the first puts "1"; the second finds the field, copies ["1"] into a
        // two-slot array and stores ["1","2"].
        List fieldElmList = fieldsElm.getChildren();
        for (int i = 0; i < fieldElmList.size(); i++) {
            Element fieldElm = (Element) fieldElmList.get(i);
            String fieldName = fieldElm.getName();
            if (ds.containsField(fieldName)) {
                String[] fieldValues = ds.getFieldValues(fieldName);
                String[] newFieldValues = new String[fieldValues.length + 1];
                System.arraycopy(fieldValues, 0, newFieldValues, 0, fieldValues.length);
                newFieldValues[fieldValues.length] = valueOfFieldElt(fieldElm);
                ds.putFieldValues(fieldName, newFieldValues);
            }
            else {
                ds.putField(fieldName, valueOfFieldElt(fieldElm));
            }
        }
    }
    
    /**
     * field value 가 null 일때 처리 추가. 기존에는 ""로 변환하였으나, null을 지원 필드가 생기면서 설정값에 따라서 처리하도록 변경. property 값이
     * 존재하지 않거나, "false" 로 설정되었을 경우 기존대로 처리한다.
     * 
     * @param fieldElm
     */
    String valueOfFieldElt(Element fieldElm) {
        // Non-empty text is returned as it is. Empty text becomes null only when the null-support
        // property is on and the element carries xsi:nil="true"; every other empty case, including
        // nil without the property, yields "".
        String value = fieldElm.getText();
        if (value != null && value.length() > 0) {
            return value;
        }
        
        // 이하 value 값이 null일 경우 처리.
        if (AppUtils.getBooleanProperty(SUPPORT_NULL_REPRESENTATION, false)) {
            String isNull = fieldElm.getAttributeValue("nil", xsiNamespace);
            if (isNull != null && "true".equals(isNull)) {
                return null;
            }
        }
        
        return "";
    }
    
    /**
     * 전달된 값을 해당 Class의 타입에 맞게 파싱한다. (형변환)<br>
     * todo boolean/char의 처리가 필요
     * 
     * @param type Class의 타입.
     * @param content 전달된 값.
     */
    private Object parseFieldData(Class type, String content) {
        
        // TODO refactoring : 성능 향상을 위해 간단하게 끝낼 수 있으면 끝내도록.(full package명, regular expression
        // 등 전부 제거..)
        if (type.isAssignableFrom(String.class)) {
            return content;
        }
        // A primitive is named through a zero-length array of its type, so int becomes the
        // descriptor "[I", which contains no dot. The regex keeps everything after the last dot,
        // so java.lang.Long becomes "Long".
        String pTypeFull = type.isPrimitive() ? Array.newInstance(type, 0).getClass().getName() : type.getName();
        String pType = null;
        String pattern = "([^.]+)$";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(pTypeFull);
        if (m.find()) {
            pType = m.group(1);
        }
        Object param = null;
        
        // Only two-character type names reach the switch, and those are JVM array descriptors:
        // int[] is named "[I", so 'I' yields an Integer. A primitive such as int is named by its
        // array descriptor above; other class names are longer, so for them the result stays null.
        if (pType != null && pType.length() == 2) {
            // The letter after '[' picks the wrapper, and content is parsed with that wrapper's
            // parse method. Empty or non-numeric text for a numeric field therefore throws
            // NumberFormatException, and a char field stops the conversion with a
            // RuntimeException.
            final char cType = pType.charAt(1);
            switch (cType) {
                case 'B':
                case 'L':
                case 'Z':
                    break;
                case 'C':
                    throw new RuntimeException(
                            "DeveloperException : \nunsupported DTO field type detected.. \ncheck if DTO has types of boolean/byte/char.");
                case 'F':
                    param = new Float(Float.parseFloat(content));
                    break;
                case 'I':
                    param = new Integer(Integer.parseInt(content));
                    break;
                case 'S':
                    param = new Short(Short.parseShort(content));
                    break;
                case 'J':
                    param = new Long(Long.parseLong(content));
                    break;
                case 'D':
                    param = new Double(Double.parseDouble(content));
                    break;
                default:
                    param = content;
                    break;
            }
            
        }
        return param;
    }
    
    // TODO : 이 부분 소스 정리 필요(중복 코드) : RecordSetMetaData를 이용하여
    // BeanPropertyUtils.getPropertyDescriptor를 통해 setter를 찾아서 Reflection하여 Record를 채우도록
    // 변경할 가능성 고려해서 코드 최대한 정리할 것.
    @SuppressWarnings("unchecked")
    IRecordSet getRequestRecordSet(Element recordSetElm) {
        
        // The record set takes its ID from the id attribute and its column headers from the child
        // names of the first record only, in order. An empty recordSet, or a first record with no
        // children, returns a set with no headers and no records.
        IRecordSet rSet = new RecordSet(recordSetElm.getAttributeValue(ATTR_RECORD_ID));
        
        List recordElmList = recordSetElm.getChildren(ELM_DS_RECORD);
        if (recordElmList.size() == 0) {
            return rSet;
        }
        Element recordElm = (Element) recordElmList.get(0);
        List colElmList = recordElm.getChildren();
        if (colElmList.size() == 0) {
            return rSet;
        }
        
        // Make Header - Start
        for (int i = 0; i < colElmList.size(); i++) {
            Element colElm = (Element) colElmList.get(i);
            rSet.addHeader(new RecordHeader(colElm.getName()));
        }
        // Make Header - End
        
        for (int i = 0; i < recordElmList.size(); i++) {
            recordElm = (Element) recordElmList.get(i);
            colElmList = recordElm.getChildren();
            IRecord record = rSet.newRecord();
            for (int k = 0; k < colElmList.size(); k++) {
                Element colElm = (Element) colElmList.get(k);
                String colName = colElm.getName();
                
                // A leaf column takes its text through valueOfFieldElt, and a column wrapping
                // exactly one recordSet holds a nested set parsed recursively. Any other shape
                // raises SKFS5012 with the column's path from getFullPath, using this record's
                // index.
                List candidates = colElm.getChildren();
                if (candidates.size() == 0) {
                    record.set(colName, valueOfFieldElt(colElm));
                }
                else if (candidates.size() == 1 && ELM_DS_RECORD_SET.equals(((Element) candidates.get(0)).getName())) {
                    record.set(colName, getRequestRecordSet((Element) candidates.get(0)));
                }
                else {
                    throw new FwkRuntimeException("SKFS5012", new String[] { getFullPath(colElm, i) });
                }
            }
        }
        
        return rSet;
    }
    
    /**
     * Gets the response element.
     *
     * @param resultData the result data
     * @param onlineCtx the online context
     * @return the result data element
     */
    public Element getResponseElement(IValueObject resultData, IOnlineContext onlineCtx) {
        return getResponseElement(resultData, onlineCtx, null);
    }
    
    /**
     * Gets the response element.
     *
     * @param resultData the result data
     * @param onlineCtx the online context
     * @return the result data element
     */
    @SuppressWarnings("unchecked")
    public Element getResponseElement(IValueObject resultData, IOnlineContext onlineCtx, Map attributes) {
        // The response always carries the transaction and an attributes element, which is empty
        // when the map is null; the dataSet element is added only when there is result data.
        Element responseElm = new Element(ELM_RESPONSE);
        responseElm.addNamespaceDeclaration(xsiNamespace);
        Element trElm = getResponseTransactionElement(onlineCtx);
        responseElm.addContent(trElm);
        
        Element attrsElm = getResponseAttributesElement(attributes);
        responseElm.addContent(attrsElm);
        
        if (resultData == null) {
            return responseElm;
        }
        
        Element dsElm = getResponseDataSetElement(resultData, onlineCtx);
        responseElm.addContent(dsElm);
        return responseElm;
    }
    
    /**
     * Gets the response transaction element.
     *
     * @param onlineCtx the online context
     * @return the response transaction element
     */
    public Element getResponseTransactionElement(IOnlineContext onlineCtx) {
        // The pattern has millisecond precision and no zone, so SimpleDateFormat renders the times
        // in the JVM's default time zone.
        String pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        
        Element trElm = new Element(ELM_TX);
        
        Element idElm = new Element(ELM_TX_ID);
        // All values come from the online context's transaction, so the context must hold one.
        idElm.addContent(onlineCtx.getTransaction().getTxId());
        trElm.addContent(idElm);
        
        Element reqIdElm = new Element(ELM_TX_REQUEST_ID);
        reqIdElm.addContent(onlineCtx.getTransaction().getRequestId());
        trElm.addContent(reqIdElm);
        
        Element stDateElm = new Element(ELM_TX_START_DT);
        Date issueDt = onlineCtx.getTransaction().getStartTime();
        stDateElm.addContent(formatter.format(issueDt));
        trElm.addContent(stDateElm);
        
        Element endDateElm = new Element(ELM_TX_END_DT);
        // endDate is the time of formatting, so the pair brackets processing up to the moment this
        // element is assembled.
        endDateElm.addContent(formatter.format(new Date()));
        trElm.addContent(endDateElm);
        
        return trElm;
    }
    
    /**
     * Convenience overload that serializes every attribute held by the online context.
     */
    public Element getResponseAttributesElement(IOnlineContext onlineCtx) {
        return getResponseAttributesElement(onlineCtx.getAttributesAll());
    }
    
    @SuppressWarnings("unchecked")
    public Element getResponseAttributesElement(Map attributes) {
        // Each entry becomes a child named by the key's toString, so a key that is not a legal XML
        // name makes JDOM's Element constructor throw. A null value is written as empty text,
        // never as xsi:nil, and a null map yields an empty attributes element.
        Element attributesElm = new Element(ELM_ATTRIBUTES);
        if (attributes != null) {
            Set entrys = attributes.entrySet();
            Iterator i = entrys.iterator();
            while (i.hasNext()) {
                Map.Entry entry = (Map.Entry) i.next();
                Element attrElm = new Element(entry.getKey().toString());
                attrElm.addContent(entry.getValue() == null ? "" : entry.getValue().toString());
                attributesElm.addContent(attrElm);
            }
        }
        return attributesElm;
    }
    
    @SuppressWarnings({ "unchecked", "null" })
    private Element getResponseDataSetElement(IValueObject resultData, IOnlineContext onlineCtx) {
        // The dataSet element is built in a fixed order, with the message element always first. A
        // failing status (0) stops there, so no business data is sent. Missing method metadata or
        // missing output metadata also leaves only the message; the first case is logged.
        String txId = onlineCtx.getTransaction().getTxId();
        Element dataSetElm = new Element(ELM_DS);
        
        IResultMessage msg = resultData.getResultMessage();
        dataSetElm.addContent(getResponseResultMessageElement(msg, onlineCtx));
        
        // status 0: FAIL
        if (msg != null && msg.getStatus() == 0) {
            return dataSetElm;
        }
        
        IBizComponentMetaDataRegistry compRegistry = (IBizComponentMetaDataRegistry) ComponentRegistry
                .lookup("nc.core.IBizComponentMetaDataRegistry");
        IMethodMetaData mmd = compRegistry.getMethodMetaData(txId);
        
        if (mmd == null) {
            failToGetMethodMetaData(compRegistry, txId);
            return dataSetElm;
        }
        
        IIoMetaData metaData = mmd.getOutputIoMetaData();
        if (metaData == null) {
            return dataSetElm;
        }
        
        // 0: DataSet, 1: Object
        if (metaData.getMetaDataType() == 0) {
            if (mmd.isFixedLengthed()) {
                processDataSetFl(dataSetElm, (IDataSetMetaData) metaData, (IDataSet) resultData);
            }
            else {
                processDataSet(dataSetElm, (IDataSetMetaData) metaData, (IDataSet) resultData);
            }
        }
        else if (metaData.getMetaDataType() == 1) {
            processObject(dataSetElm, (IObjectMetaData) metaData, resultData);
        }
        
        return dataSetElm;
    }
    
    /**
     * DataSet을 XML문서로 Element를 추가하는 메서드
     * 
     * @param dataSetElm 추가할 DataSet Element Object
     * @param dsMetaData DataSetMetaData Object
     * @param resultDataSet data Object
     */
    @SuppressWarnings("unchecked")
    private void processDataSet(Element dataSetElm, IDataSetMetaData dsMetaData, IDataSet resultDataSet) {
        
        // Fields come first, filtered by field metadata when there is any.
        List fieldMdList = dsMetaData.getFieldMetaDataList();
        dataSetElm.addContent(getResponseFieldsElement(resultDataSet, fieldMdList));
        
        List rsmdList = dsMetaData.getRecordSetMetaDataList();
        // With record set metadata, one recordSet element is emitted per declared ID in metadata
        // order, even when the data set lacks that set. Without metadata, every record set the
        // data holds is written using its own headers.
        if (rsmdList != null && rsmdList.size() != 0) {
            for (int i = 0; i < rsmdList.size(); i++) {
                IRecordSetMetaData rsmd = (IRecordSetMetaData) rsmdList.get(i);
                
                Element rSetElm = getResponseRecordSetElement(resultDataSet.getRecordSet(rsmd.getId()), rsmd);
                dataSetElm.addContent(rSetElm);
            }
        }
        else {
            Iterator rsIds = resultDataSet.getRecordSetIds();
            while (rsIds.hasNext()) {
                String rsId = (String) rsIds.next();
                Element rSetElm = getResponseRecordSetElement(resultDataSet.getRecordSet(rsId), rsId);
                dataSetElm.addContent(rSetElm);
            }
        }
    }
    
    /**
     * DataSet(FL)을 XML문서로 Element를 추가하는 메서드
     * 
     * @param dataSetElm 추가할 DataSet Element Object
     * @param dsMetaData DataSetMetaData Object
     * @param resultDataSet data Object
     */
    @SuppressWarnings("unchecked")
    private void processDataSetFl(Element dataSetElm, IDataSetMetaData dsMetaData, IDataSet resultDataSet) {
        // The fixed-length layout walks the mixed FL list. Field entries are gathered into one
        // fields element and record set entries are added directly; record sets absent from the
        // data are skipped entirely rather than written empty.
        List fmdList = dsMetaData.getFlMetaDataList();
        Iterator iter = fmdList.iterator();
        Element fieldsElm = new Element(ELM_DS_FIELDS);
        
        while (iter.hasNext()) {
            Object md = iter.next();
            if (md instanceof FieldMetaData) {
                FieldMetaData fmd = (FieldMetaData) md;
                String value = resultDataSet.getField(fmd.getId());
                Element keyElm = new Element(fmd.getId());
                setValueToElement(keyElm, value);
                fieldsElm.addContent(keyElm);
            }
            else if (md instanceof RecordSetMetaData) {
                IRecordSetMetaData rsmd = (IRecordSetMetaData) md;
                IRecordSet rs = resultDataSet.getRecordSet(rsmd.getId());
                if (rs == null) {
                    continue;
                }
                Element rSetElm = getResponseRecordSetElement(resultDataSet.getRecordSet(rsmd.getId()), rsmd);
                dataSetElm.addContent(rSetElm);
            }
        }
        
        // The fields element is appended after the loop, so in this layout it follows all record
        // sets, whereas processDataSet puts fields first.
        dataSetElm.addContent(fieldsElm);
    }
    
    /**
     * recordSet을 XML문서로 Element를 추가하는 메서드
     * 
     * @param recordSet 추가할 RecordSet Object
     * @param rsmd RecordSetMetaData Object
     * @return recordSetElm Element Object
     */
    @SuppressWarnings("unchecked")
    Element getResponseRecordSetElement(IRecordSet recordSet, IRecordSetMetaData rsmd) {
        // The id comes from the metadata, so a null record set still produces a recordSet element
        // that has only its id and no recordCount or paging children.
        Element recordSetElm = new Element(ELM_DS_RECORD_SET);
        recordSetElm.setAttribute(ATTR_RECORD_ID, rsmd.getId());
        
        if (recordSet == null) {
            return recordSetElm;
        }
        
        Element pageNoElm = new Element(ELM_RECORD_SET_NC_PAGE_NO);
        pageNoElm.addContent(String.valueOf(recordSet.getPageNo()));
        recordSetElm.addContent(pageNoElm);
        
        Element recordCntPerPageElm = new Element(ELM_RECORD_SET_NC_RECORD_CNT_PER_PAGE);
        recordCntPerPageElm.addContent(String.valueOf(recordSet.getRecordCountPerPage()));
        recordSetElm.addContent(recordCntPerPageElm);
        
        Element totalRecordCntElm = new Element(ELM_RECORD_SET_NC_TOTAL_RECORD_CNT);
        totalRecordCntElm.addContent(String.valueOf(recordSet.getTotalRecordCount()));
        recordSetElm.addContent(totalRecordCntElm);
        
        // getRecordCount both fills the recordCount attribute and bounds the record loop; the
        // paging values above are written just as the set reports them.
        int recordCnt = recordSet.getRecordCount();
        recordSetElm.setAttribute(ATTR_RECORD_COUNT, String.valueOf(recordCnt));
        
        List recordFmdList = rsmd.getFieldMetaDataList();
        
        for (int i = 0; i < recordCnt; i++) {
            Element recordElm = new Element(ELM_DS_RECORD);
            recordElm.setAttribute(ATTR_SEQ, String.valueOf(i));
            
            IRecord record = recordSet.getRecord(i);
            // Columns follow the field metadata order, not the set's header order. A declared
            // field missing from the headers still appears as an empty element, while a declared
            // child record set missing from the headers is left out.
            for (int k = 0; k < recordFmdList.size(); k++) {
                Object metadata = recordFmdList.get(k);
                if (metadata instanceof IMethodIoFieldMetaData) {
                    IMethodIoFieldMetaData fmd = (IMethodIoFieldMetaData) metadata;
                    String tHeaderName = fmd.getId();
                    Element headerElm = new Element(tHeaderName);
                    if (recordSet.getHeaderIndex(tHeaderName) != -1) {
                        setValueToElement(headerElm, record.get(tHeaderName));
                    }
                    recordElm.addContent(headerElm);
                }
                else if (metadata instanceof IRecordSetMetaData) {
                    IRecordSetMetaData childRsmd = (IRecordSetMetaData) metadata;
                    String tHeaderName = childRsmd.getId();
                    Element headerElm = new Element(tHeaderName);
                    if (recordSet.getHeaderIndex(tHeaderName) != -1) {
                        recordElm.addContent(headerElm);
                        // A nested set is wrapped in an element named by its ID, as in
                        // <items><recordSet id="items">…</recordSet></items>, built recursively
                        // with the child metadata.
                        headerElm.addContent(getResponseRecordSetElement(record.getRecordSet(tHeaderName), childRsmd));
                    }
                }
                else {
                    // Field list entries that are neither field metadata nor record set metadata
                    // abort serialization of the whole response.
                    throw new RuntimeException("IoMetaData error. Invalid class=" + rsmd.getClass() + "");
                }
            }
            
            recordSetElm.addContent(recordElm);
        }
        
        return recordSetElm;
    }
    
    /**
     * RecordSetMetaData 없이 한번에 XML문서를 만드는 recordSet Element 처리
     * 
     * @param recordSet 추가할 RecordSet Object
     * @param recordSetId recordSet ID Object
     * @return recordSetElm Element Object
     */
    Element getResponseRecordSetElement(IRecordSet recordSet, String recordSetId) {
        // Variant without metadata: output follows the set's own headers. The index k runs to each
        // record's size and picks the header at that position, so values pair with headers by
        // position.
        Element recordSetElm = new Element(ELM_DS_RECORD_SET);
        recordSetElm.setAttribute(ATTR_RECORD_ID, recordSetId);
        
        if (recordSet == null) {
            return recordSetElm;
        }
        
        Element pageNoElm = new Element(ELM_RECORD_SET_NC_PAGE_NO);
        pageNoElm.addContent(String.valueOf(recordSet.getPageNo()));
        recordSetElm.addContent(pageNoElm);
        
        Element recordCntPerPageElm = new Element(ELM_RECORD_SET_NC_RECORD_CNT_PER_PAGE);
        recordCntPerPageElm.addContent(String.valueOf(recordSet.getRecordCountPerPage()));
        recordSetElm.addContent(recordCntPerPageElm);
        
        Element totalRecordCntElm = new Element(ELM_RECORD_SET_NC_TOTAL_RECORD_CNT);
        totalRecordCntElm.addContent(String.valueOf(recordSet.getTotalRecordCount()));
        recordSetElm.addContent(totalRecordCntElm);
        
        int recordCnt = recordSet.getRecordCount();
        recordSetElm.setAttribute(ATTR_RECORD_COUNT, String.valueOf(recordCnt));
        
        for (int i = 0; i < recordCnt; i++) {
            Element recordElm = new Element(ELM_DS_RECORD);
            recordElm.setAttribute(ATTR_SEQ, String.valueOf(i));
            
            IRecord record = recordSet.getRecord(i);
            int recordSize = record.size();
            for (int k = 0; k < recordSize; k++) {
                IRecordHeader header = recordSet.getHeader(k);
                Element headerElm = new Element(header.getName());
                Object o = record.getObject(k);
                // A value that is itself a record set is nested under that child's own ID,
                // mirroring how the metadata variant uses the child metadata ID.
                if (o instanceof IRecordSet) {
                    IRecordSet childRs = (IRecordSet) o;
                    headerElm.addContent(getResponseRecordSetElement(childRs, childRs.getId()));
                }
                else {
                    setValueToElement(headerElm, record.get(k));
                }
                
                recordElm.addContent(headerElm);
            }
            
            recordSetElm.addContent(recordElm);
        }
        
        return recordSetElm;
    }
    
    /**
     * DataSet의 Key들을 XML문서로 Element를 추가하는 메서드
     * 
     * @param resultDataSet data Object
     * @param fieldMDList fieldMetaDataList이 담긴 List Object
     * @return fieldsElm Element Object
     */
    @SuppressWarnings("unchecked")
    private Element getResponseFieldsElement(IDataSet resultDataSet, List fieldMDList) {
        // Values for each field are fetched as an array. A null array goes through
        // setValueToElement, a single value is written as it is, and several are joined with ", ",
        // so ["a","b","c"] becomes "a, b, c"; joined values bypass nil handling.
        Element fieldsElm = new Element(ELM_DS_FIELDS);
        
        if (fieldMDList != null && fieldMDList.size() != 0) {
            for (int i = 0; i < fieldMDList.size(); i++) {
                IMethodIoFieldMetaData mIoFMData = (IMethodIoFieldMetaData) fieldMDList.get(i);
                
                String values[] = resultDataSet.getFieldValues(mIoFMData.getId());
                Element keyElm = new Element(mIoFMData.getId());
                if (values == null) {
                    setValueToElement(keyElm, null);
                }
                else if (values.length == 1) {
                    setValueToElement(keyElm, values[0]);
                }
                else {
                    StringBuffer sbuffer = new StringBuffer();
                    sbuffer.append(values[0]);
                    for (int k = 1; k < values.length; k++) {
                        sbuffer.append(", " + values[k]);
                    }
                    keyElm.addContent(sbuffer.toString());
                }
                fieldsElm.addContent(keyElm);
            }
        }
        else {
            // Without field metadata, every field key in the data set is written in the order its
            // iterator yields them.
            Iterator keyIter = resultDataSet.getFieldKeys();
            while (keyIter.hasNext()) {
                String key = (String) keyIter.next();
                
                Element keyElm = new Element(key);
                String values[] = resultDataSet.getFieldValues(key);
                if (values == null) {
                    setValueToElement(keyElm, null);
                }
                else if (values.length == 1) {
                    setValueToElement(keyElm, values[0]);
                }
                else {
                    StringBuffer sbuffer = new StringBuffer();
                    sbuffer.append(values[0]);
                    for (int i = 1; i < values.length; i++) {
                        sbuffer.append(", " + values[i]);
                    }
                    keyElm.addContent(sbuffer.toString());
                }
                fieldsElm.addContent(keyElm);
            }
        }
        
        return fieldsElm;
    }
    
    /**
     * set List to Object, Primitive and String types of JavaBean in the element.<br>
     * todo support char,boolean,array,map type as well.
     * 
     * @param resultData DTO incl. result data.
     * @param fieldMDList field list of result DTO.
     * @return fieldsElm jdom element generated from DTO.
     */
    @SuppressWarnings("unchecked")
    private Element getResponseFieldsElement(Object resultData, List fieldMDList) {
        // Bean variant of the fields writer. With metadata, each ID names a bean property whose
        // getter is invoked. Array values are joined with ", ", with a null or empty array giving
        // an empty element, and other values are written through toString or as null.
        try {
            Element fieldsElm = new Element(ELM_DS_FIELDS);
            
            if (fieldMDList != null && fieldMDList.size() != 0) {
                for (int i = 0; i < fieldMDList.size(); i++) {
                    IMethodIoFieldMetaData mIoFMData = (IMethodIoFieldMetaData) fieldMDList.get(i);
                    
                    PropertyDescriptor pd = BeanPropertyUtils.getPropertyDescriptor(resultData.getClass(), mIoFMData
                            .getId());
                    // The element takes the descriptor's property name, the property
                    // BeanPropertyUtils resolved from the metadata ID.
                    String key = pd.getName();
                    Element keyElm = new Element(key);
                    
                    Class returnType = pd.getPropertyType();
                    
                    // array element..
                    if (returnType.isArray()) {
                        Object values = pd.getReadMethod().invoke(resultData);
                        StringBuffer sbuffer = new StringBuffer();
                        if (values == null || Array.getLength(values) == 0) {
                            // do nothing..
                        }
                        else {
                            sbuffer.append(Array.get(values, 0).toString());
                            if (Array.getLength(values) > 1) {
                                for (int k = 1; k < Array.getLength(values); k++) {
                                    sbuffer.append(", " + Array.get(values, k).toString());
                                }
                            }
                        }
                        keyElm.addContent(sbuffer.toString());
                    }
                    else {
                        Object value = pd.getReadMethod().invoke(resultData);
                        String result = value == null ? null : value.toString();
                        setValueToElement(keyElm, result);
                    }
                    
                    fieldsElm.addContent(keyElm);
                }
            }
            else {
                // Without metadata, every property the Introspector reports is considered. That
                // includes the read-only class property inherited from Object, which matches no
                // branch below and so yields an empty element.
                BeanInfo info = Introspector.getBeanInfo(resultData.getClass());
                PropertyDescriptor[] pds = info.getPropertyDescriptors();
                for (int outi = 0; outi < pds.length; outi++) {
                    PropertyDescriptor pd = (PropertyDescriptor) pds[outi];
                    String key = pd.getName();
                    
                    Element keyElm = new Element(key);
                    
                    Class returnType = pd.getPropertyType();
                    String fullClassName = returnType.getName();
                    
                    /*
                     * todo : pattern.compile를 FwkConstant 클래스에서 컴파일하기.
                     */
                    String simpleClassName = null;
                    String pattern = "([^.]+)$";
                    Pattern p = Pattern.compile(pattern);
                    Matcher m = p.matcher(fullClassName);
                    if (m.find()) {
                        simpleClassName = m.group(1);
                    }
                    
                    // leave out boolean/char types
                    if ("boolean".equals(simpleClassName) || "character".equals(simpleClassName)) {
                        logger.info("Object to be parsed has a property of type boolean/char. skipping...");
                        fieldsElm.addContent(keyElm);
                        continue;
                    }
                    
                    // array element.. elements separated by comma.
                    if (returnType.isArray()) {
                        // get key and value pair
                        if (returnType.getComponentType().isPrimitive()
                                || returnType.getComponentType().isAssignableFrom(String.class)) {
                            Object values = pd.getReadMethod().invoke(resultData);
                            StringBuffer sbuffer = new StringBuffer();
                            if (values == null || Array.getLength(values) == 0) {
                                // do nothing..
                            }
                            else {
                                sbuffer.append(Array.get(values, 0).toString());
                                if (Array.getLength(values) > 1) {
                                    for (int i = 1; i < Array.getLength(values); i++) {
                                        sbuffer.append(", " + Array.get(values, i).toString());
                                    }
                                }
                            }
                            keyElm.addContent(sbuffer.toString());
                        }
                        else {
                            logger.info("Object to be parsed has a property whose type is array of Object. skipping...");
                        }
                    }
                    else if (returnType.isPrimitive() || returnType.isAssignableFrom(String.class)) {
                        Object value = pd.getReadMethod().invoke(resultData);
                        String result = value == null ? null : value.toString();
                        setValueToElement(keyElm, result);
                    }
                    
                    fieldsElm.addContent(keyElm);
                }
            }
            return fieldsElm;
        }
        catch (IntrospectionException e) {
            throw new RuntimeException(e);
        }
        catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        
    }
    
    /**
     * Generates the result message Element including result code to the client.
     * 
     * @param resultMsg the result message object of dataSet
     * @param onlineCtx the online context
     * @return the result message element
     */
    private Element getResponseResultMessageElement(IResultMessage resultMsg, IOnlineContext onlineCtx) {
        // A null message means success: result "OK" plus empty messageId, messageName,
        // messageReason and messageRemark children, which become xsi:nil when null support is on.
        Element resultMsgElm = new Element(ELM_DS_MSG);
        
        if (resultMsg == null) {
            addElement(resultMsgElm, ELM_DS_MSG_RESULT, "OK");
            addElement(resultMsgElm, ELM_DS_MSG_ID, null);
            addElement(resultMsgElm, ELM_DS_MSG_NAME, null);
            addElement(resultMsgElm, ELM_DS_MSG_REASON, null);
            addElement(resultMsgElm, ELM_DS_MSG_REMARK, null);
        }
        else {
            // The message is resolved by ID in the user's locale, so the context must carry user
            // info. If no message is registered, the name falls back to the ID plus its
            // parameters; for example, ID E100 with params {"x"} gives "E100 params:[x]".
            IMessageManager msgMGR = (IMessageManager) ComponentRegistry.lookup("nc.core.IMessageManager");
            IMessage msgObj = msgMGR.getMessage(resultMsg.getMessageId(), onlineCtx.getUserInfo().getLocale());
            
            // Status 0 maps to "FAIL", and every other status is reported as "OK".
            addElement(resultMsgElm, ELM_DS_MSG_RESULT, resultMsg.getStatus() == 0 ? "FAIL" : "OK");
            addElement(resultMsgElm, ELM_DS_MSG_ID, resultMsg.getMessageId());
            addElement(
                    resultMsgElm,
                    ELM_DS_MSG_NAME,
                    (msgObj == null) ? resultMsg.getMessageId()
                            + " params:" + Arrays.toString(resultMsg.getMessageParams()) : msgObj.getName(resultMsg
                            .getMessageParams()));
            addElement(resultMsgElm, ELM_DS_MSG_REASON, (msgObj == null) ? null : msgObj.getReason());
            addElement(resultMsgElm, ELM_DS_MSG_REMARK, (msgObj == null) ? null : msgObj.getRemark());
            
            if (resultMsg.getErrorRecordSetId() != null) {
                addElement(resultMsgElm, ELM_DS_MSG_RECORDSET_ID, resultMsg.getErrorRecordSetId());
            }
            
            if (resultMsg.getErrorRecordId() != null) {
                addElement(resultMsgElm, ELM_DS_MSG_RECORD_ID, resultMsg.getErrorRecordId());
            }
            
            // A negative affected row count suppresses the element, while zero is still written.
            if (resultMsg.getAffectedRowCount() >= 0) {
                addElement(resultMsgElm, ELM_DS_MSG_AFFECTED_ROW_CNT, String.valueOf(resultMsg.getAffectedRowCount()));
            }
            
            // If the runtime is "local" or "dev", Exception Stack Trace Displays Exception Stack
            // Trace in client.
            if (BaseUtils.isLocalRuntime() || BaseUtils.isDevelopementRuntime()) {
                // The stack trace goes into a CDATA section so its characters are kept verbatim;
                // in other runtimes it is not sent.
                if (resultMsg.getThrowable() != null) {
                    addElement(resultMsgElm, ELM_DS_MSG_EXCEPTION, ExceptionUtil.toString(resultMsg.getThrowable()),
                            true);
                }
            }
        }
        
        return resultMsgElm;
    }
    
    /**
     * Only logs diagnostics, and each caller decides whether to throw or return. The log shows
     * whether the registry returned a component metadata list and its size, separating an
     * uninitialized registry from a transaction ID that is merely unknown.
     */
    private void failToGetMethodMetaData(IBizComponentMetaDataRegistry mdRegistry, String txId) {
        StringBuffer sb = new StringBuffer();
        
        sb.append("\nCould not Found MethodMetaData from MetaDataRegistry with txId = " + txId + "\n");
        List mdList = mdRegistry.getAllComponentMetaData();
        
        if (mdList == null) {
            sb.append("Where the Registry has not initiated!");
        }
        else {
            sb.append("Where the Registry has " + mdList.size() + " ComponentMetaData.");
        }
        
        logger.info(sb.toString());
    }
    
    private void setValueToElement(Element element, String value) {
        // Only a null value with null support on gets the xsi:nil attribute; everything else, an
        // empty string included, is added as text content.
        if (value == null && AppUtils.getBooleanProperty(SUPPORT_NULL_REPRESENTATION, false)) {
            element.setAttribute("nil", "true", xsiNamespace);
        }
        else {
            element.addContent(value);
        }
    }
    
    /**
     * Method for debugging step.
     * 
     * @param elm
     * @param row
     */
    private String getFullPath(Element elm, int row) {
        // Walks from the element up to the root, prefixing each ancestor, so the result ends with
        // a slash. recordSet names become RecordSet('id'), and only the nearest record gets the
        // row index. For example, column amount in record 2 of set items gives
        // request/dataSet/RecordSet('items')/record[2]/amount/.
        String name = "";
        boolean rowUsed = false;
        while (elm != null) {
            String s = elm.getName();
            if ("recordSet".equals(s)) {
                s = "RecordSet('" + elm.getAttributeValue("id") + "')";
            }
            else if ("record".equals(s)) {
                s += rowUsed ? "" : "[" + row + "]";
                rowUsed = true;
            }
            name = s + "/" + name;
            elm = elm.getParentElement();
        }
        return name;
    }
    
    /**
     * Object를 XML문서로 Element를 추가하는 메서드
     * 
     * @param objectElm 추가할 Object Element Object
     * @param objMetaData ObjectMetaData Object
     * @param resultData data Object
     */
    @SuppressWarnings("unchecked")
    private void processObject(Element objectElm, IObjectMetaData objMetaData, Object resultData) {
        
        // Bean fields are written first, then one recordSet for each child object metadata whose
        // ID matches a bean property; properties without child metadata are not traversed.
        List fieldMdList = objMetaData.getFieldMetaDataList();
        objectElm.addContent(getResponseFieldsElement(resultData, fieldMdList));
        
        List omdList = objMetaData.getObjectMetaDataList();
        if (omdList == null || omdList.size() <= 0) {
            return;
        }
        
        IObjectMetaData omd;
        Element recordSetElm;
        
        for (int i = 0; i < omdList.size(); i++) {
            omd = (IObjectMetaData) omdList.get(i);
            try {
                // Introspection is repeated for each child metadata entry, and the getter's value
                // is serialized recursively with that child metadata, so nesting depth follows the
                // metadata tree.
                PropertyDescriptor[] pds = Introspector.getBeanInfo(resultData.getClass()).getPropertyDescriptors();
                
                for (int j = 0; j < pds.length; j++) {
                    PropertyDescriptor pd = (PropertyDescriptor) pds[j];
                    if (omd.getId().equals(pd.getName())) {
                        recordSetElm = new Element(ELM_OBJECT_RECORD_SET);
                        Object taken = pd.getReadMethod().invoke(resultData);
                        // A list-valued child yields one record per element in iteration order,
                        // and a single child yields one record. The recordSet elements written
                        // here carry no name attribute, while processRequestObject matches
                        // incoming recordSet elements by name.
                        if (omd.isInList()) {
                            List list = (List) taken;
                            Iterator it = list.iterator();
                            while (it.hasNext()) {
                                Object obj = it.next();
                                Element recordElm = new Element(ELM_OBJECT_RECORD);
                                processObject(recordElm, omd, obj);
                                recordSetElm.addContent(recordElm);
                            }
                        }
                        else {
                            Element recordElm = new Element(ELM_OBJECT_RECORD);
                            processObject(recordElm, omd, taken);
                            recordSetElm.addContent(recordElm);
                        }
                        objectElm.addContent(recordSetElm);
                    }
                }
            }
            catch (IntrospectionException e) {
                throw new RuntimeException(e);
            }
            catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            catch (InvocationTargetException e) {
                throw new RuntimeException(e);
            }
        }
    }
    
    /**
     * Object를 XML문서로 requestObject를 처리하는 메서드
     * 
     * @param objectElm 추가할 Object Element Object
     * @param obj data Object
     * @param omd ObjectMetaData Object
     */
    @SuppressWarnings({ "unchecked", "null" })
    private void processRequestObject(Element objectElm, IValueObject obj, IObjectMetaData omd) {
        
        List fieldMdList = omd.getFieldMetaDataList();
        // Fields are set before nested objects; without a fields element, the bean's scalar
        // properties keep their constructor values.
        Element fieldsElm = objectElm.getChild(ELM_DS_FIELDS);
        if (fieldsElm != null) {
            processRequestObjectFields(fieldsElm, obj, omd);
        }
        
        try {
            List omdList = omd.getObjectMetaDataList();
            
            // Maps each child metadata ID to its list position so incoming recordSet elements can
            // be matched by their name attribute; recordSet elements whose name has no metadata
            // are ignored.
            Map mapMd = new HashMap();
            for (int i = 0; omdList != null && i < omdList.size(); i++) {
                IObjectMetaData mdChild = (IObjectMetaData) omdList.get(i);
                mapMd.put(mdChild.getId(), new Integer(i));
            }
            
            List recordSetElmList = objectElm.getChildren(ELM_OBJECT_RECORD_SET);
            Iterator it = recordSetElmList.iterator();
            Element recordSetElm;
            IValueObject obj2;
            String rsName;
            Integer indexMd;
            IObjectMetaData omdChild;
            
            List recordElmList;
            List list;
            while (it.hasNext()) {
                recordSetElm = (Element) it.next();
                rsName = recordSetElm.getAttributeValue("name");
                indexMd = (Integer) mapMd.get(rsName);
                if (indexMd == null) {
                    continue;
                }
                omdChild = (IObjectMetaData) omdList.get(indexMd);
                // A list child collects one new bean per record element into a fresh ArrayList set
                // on the parent. A single child uses only the first record element and is left
                // unset when there is none. New beans come from the no-argument constructor and
                // are filled recursively.
                if (omdChild.isInList()) {
                    list = new ArrayList();
                    recordElmList = recordSetElm.getChildren(ELM_OBJECT_RECORD);
                    Iterator it2 = recordElmList.iterator();
                    while (it2.hasNext()) {
                        Element recordElm = (Element) it2.next();
                        obj2 = (IValueObject) omdChild.getType().newInstance();
                        processRequestObject(recordElm, obj2, omdChild);
                        list.add(obj2);
                    }
                    BeanPropertyUtils.setProperty(obj, rsName, list);
                }
                else {
                    Element recordElm = recordSetElm.getChild(ELM_OBJECT_RECORD);
                    if (recordElm == null) {
                        continue;
                    }
                    obj2 = (IValueObject) omdChild.getType().newInstance();
                    processRequestObject(recordElm, obj2, omdChild);
                    BeanPropertyUtils.setProperty(obj, rsName, obj2);
                }
            }
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Object를 XML문서로 requestObjectFields를 처리하는 메서드
     * 
     * @param fieldsElm 추가할 fieldsElm Element Object
     * @param obj data Object
     * @param omd ObjectMetaData Object
     */
    @SuppressWarnings({ "unchecked", "null" })
    private void processRequestObjectFields(Element fieldsElm, IValueObject obj, IObjectMetaData omd) {
        try {
            // Each field element names a bean property, and only primitive properties or those
            // whose type can hold a String are set; the rest are skipped silently. Values come
            // from getValue, the element's full text, so xsi:nil is not consulted here, and
            // numeric conversion happens in parseFieldData.
            List fieldElmList = fieldsElm.getChildren();
            List fieldMetaDataList = omd.getFieldMetaDataList();
            Map mapMd = new HashMap();
            for (int i = 0; i < fieldMetaDataList.size(); i++) {
                mapMd.put(((FieldMetaData) fieldMetaDataList.get(i)).getId(), new Integer(i));
            }
            for (int i = 0; i < fieldElmList.size(); i++) {
                Element fieldElm = (Element) fieldElmList.get(i);
                String fieldName = fieldElm.getName();
                PropertyDescriptor pd = BeanPropertyUtils.getPropertyDescriptor(obj.getClass(), fieldName);
                
                Class type = pd.getPropertyType();
                
                if (!(type.isPrimitive() || type.isAssignableFrom(String.class))) continue;
                
                String pTypeFull = type.getName();
                String pType = null;
                String pattern = "([^.]+)$";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(pTypeFull);
                if (m.find()) {
                    pType = m.group(1);
                }
                
                if (type.isArray()) {
                    Object[] existingValues = (Object[]) pd.getReadMethod().invoke(obj);
                    if (existingValues == null) {
                        existingValues = new Object[0];
                    }
                    
                    Object[] newValues = new Object[existingValues.length + 1];
                    System.arraycopy(existingValues, 0, newValues, 0, existingValues.length);
                    newValues[existingValues.length] = parseFieldData(type, fieldElm.getValue());
                    pd.getWriteMethod().invoke(obj, new Object[] { newValues });
                } else {
                    // For example, an int property with text "42" receives Integer 42 through the
                    // "[I" descriptor path, and a String property receives the text unchanged.
                    pd.getWriteMethod().invoke(obj, parseFieldData(type, fieldElm.getValue()));
                }
            }
        }
        catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
    
    protected void addElement(Element parent, String name, String value) {
        // Plain-text form of addElement, which routes the value through setValueToElement so a
        // null may become xsi:nil.
        addElement(parent, name, value, false);
    }
    
    protected void addElement(Element parent, String name, String value, boolean isCDATA) {
        Element element = new Element(name);
        
        // CDATA keeps the text unescaped, and this branch bypasses nil handling entirely.
        if (isCDATA) {
            CDATA cdata = new CDATA(value);
            element.addContent(cdata);
        }
        else {
            setValueToElement(element, value);
        }
        
        parent.addContent(element);
    }
}
