/*
 * Converts between the JSON request/response envelope and the framework's transaction, attribute
 * map and DataSet. On input, getRequestTransaction, getAttributes and getRequestDataSet each read
 * one top-level member of the parsed request, and getRequestRecordSet recurses into nested record
 * sets. On output, getResponseJson builds the transaction, attributes and dataSet members, filling
 * the message through the registered message manager and record sets through getResponseRecordSet.
 * The helpers text and value map JSON null to Java null and back, so both directions treat null
 * alike. The processor keeps no state between calls.
 */
package brariza.framework.core.data.json;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.data.RecordHeader;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.message.IMessage;
import brariza.framework.core.message.IMessageManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.ExceptionUtil;

/**
 * JSON 요청/응답과 DataSet 사이를 변환한다. 구조와 이름은 XML 의 JdomProcessor 를 따른다.
 * <pre>
 * {"transaction":{"id":..,"requestId":..}, "attributes":{..},
 *  "dataSet":{"message":{..}, "fields":{"a":"1","b":["1","2"]},
 *             "recordSet":[{"id":"rs","record":[{"col":"v","sub":{"id":..,"record":[..]}}]}]}}
 * </pre>
 * 필드 배열은 다중 값, 레코드의 객체 값은 하위 레코드셋이다. 그 밖의 값은 문자열로 읽는다.
 */
public class JsonProcessor {

    /**
     * Member names of the envelope; TX_ID and RECORD_SET_ID share "id" because they sit in
     * different objects.
     */
    public static final String TRANSACTION = "transaction";
    public static final String TX_ID = "id";
    public static final String TX_REQUEST_ID = "requestId";
    public static final String TX_START_DT = "startDate";
    public static final String TX_END_DT = "endDate";
    public static final String ATTRIBUTES = "attributes";
    public static final String DATA_SET = "dataSet";
    public static final String FIELDS = "fields";
    public static final String RECORD_SET = "recordSet";
    public static final String RECORD_SET_ID = "id";
    public static final String RECORD = "record";
    public static final String MESSAGE = "message";

    public ITransaction getRequestTransaction(JSONObject root) {
        return getRequestTransaction(root, null);
    }

    /**
     * 요청의 requestId 가 없으면 defaultRequestId 를, 그것도 없으면 새로 만든 id 를 쓴다.
     */
    public ITransaction getRequestTransaction(JSONObject root, String defaultRequestId) {
        // getJSONObject throws when the request has no transaction object, so that member is
        // required, unlike attributes and dataSet.
        JSONObject txJson = root.getJSONObject(TRANSACTION);
        // opt gives null for an absent key and text turns JSON null into null, so a missing id
        // gives a null txId.
        String txId = text(txJson.opt(TX_ID));
        String requestId = text(txJson.opt(TX_REQUEST_ID));
        // An empty string counts as missing: requestId "" with default "R1" uses "R1".
        if (requestId == null || requestId.length() == 0) {
            requestId = defaultRequestId;
        }
        if (requestId == null || requestId.length() == 0) {
            // With no request id from either source, the Transaction constructor without one is
            // used.
            return new Transaction(txId, false, new Date());
        }
        return new Transaction(requestId, txId, false, new Date());
    }

    /**
     * @return 속성 이름과 문자열 값, attributes 가 없으면 null
     */
    public Map getAttributes(JSONObject root) {
        JSONObject attrJson = root.optJSONObject(ATTRIBUTES);
        if (attrJson == null) {
            return null;
        }
        // Each value is stored as its text: nested objects become their JSON text and JSON null
        // becomes null.
        Map<String, String> attributes = new HashMap<String, String>();
        for (Iterator<?> keys = attrJson.keys(); keys.hasNext();) {
            String key = (String) keys.next();
            attributes.put(key, text(attrJson.get(key)));
        }
        return attributes;
    }

    /**
     * @param txId 요청 거래 id (JSON 은 스스로 구조를 가지므로 메타데이터 없이 읽는다)
     * @return 요청 DataSet, dataSet 이 없으면 null
     */
    public IDataSet getRequestDataSet(JSONObject root, String txId) {
        JSONObject dsJson = root.optJSONObject(DATA_SET);
        if (dsJson == null) {
            return null;
        }
        IDataSet ds = new DataSet();
        JSONObject fieldsJson = dsJson.optJSONObject(FIELDS);
        if (fieldsJson != null) {
            for (Iterator<?> keys = fieldsJson.keys(); keys.hasNext();) {
                String key = (String) keys.next();
                Object value = fieldsJson.get(key);
                // An array becomes a multi-value field, e.g. ["1","2"] gives {"1","2"}; an empty
                // array gives a zero-length array, which getField reads as null.
                if (value instanceof JSONArray) {
                    JSONArray array = (JSONArray) value;
                    String[] values = new String[array.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = text(array.get(i));
                    }
                    ds.putFieldValues(key, values);
                } else {
                    // Numbers and booleans are kept as their text, so 3 becomes "3".
                    ds.putField(key, text(value));
                }
            }
        }
        JSONArray rsArray = dsJson.optJSONArray(RECORD_SET);
        if (rsArray != null) {
            for (int i = 0; i < rsArray.size(); i++) {
                // Each record set goes in under its own id, so two sets with the same id leave
                // only the later one.
                ds.putRecordSet(getRequestRecordSet(rsArray.getJSONObject(i)));
            }
        }
        return ds;
    }

    /**
     * 헤더는 첫 레코드의 항목 순서로 만든다.
     */
    IRecordSet getRequestRecordSet(JSONObject rsJson) {
        // The id may be absent, giving a record set with a null id.
        IRecordSet rs = new RecordSet(text(rsJson.opt(RECORD_SET_ID)));
        JSONArray records = rsJson.optJSONArray(RECORD);
        if (records == null || records.isEmpty()) {
            return rs;
        }
        // Headers come only from the first record's keys; keys that appear only in later records
        // are still stored as cells but have no header, so index access and the response skip
        // them.
        for (Iterator<?> keys = records.getJSONObject(0).keys(); keys.hasNext();) {
            rs.addHeader(new RecordHeader((String) keys.next()));
        }
        for (int i = 0; i < records.size(); i++) {
            JSONObject recordJson = records.getJSONObject(i);
            IRecord record = rs.newRecord();
            for (Iterator<?> keys = recordJson.keys(); keys.hasNext();) {
                String name = (String) keys.next();
                Object value = recordJson.get(name);
                if (value instanceof JSONObject) {
                    // A nested object is read as a sub record set recursively; a nested array is
                    // not special-cased and becomes its JSON text.
                    record.set(name, getRequestRecordSet((JSONObject) value));
                } else {
                    record.set(name, text(value));
                }
            }
        }
        return rs;
    }

    /**
     * 응답 JSON. 결과가 실패(상태 0)이거나 DataSet 이 아니면 dataSet 에는 message 만 담는다.
     */
    public JSONObject getResponseJson(IValueObject resultData, IOnlineContext onlineCtx, Map<?, ?> attributes) {
        JSONObject responseJson = new JSONObject();
        // onlineCtx and its transaction are dereferenced unconditionally, so both must be
        // non-null.
        responseJson.put(TRANSACTION, getResponseTransaction(onlineCtx.getTransaction()));
        JSONObject attrJson = new JSONObject();
        if (attributes != null) {
            for (Map.Entry<?, ?> entry : attributes.entrySet()) {
                // Null attribute values become empty strings, so attributes never carry JSON null.
                attrJson.put(entry.getKey().toString(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        responseJson.put(ATTRIBUTES, attrJson);
        // With no result the response holds only transaction and attributes, with no dataSet
        // member.
        if (resultData == null) {
            return responseJson;
        }

        JSONObject dsJson = new JSONObject();
        IResultMessage msg = resultData.getResultMessage();
        dsJson.put(MESSAGE, getResponseMessage(msg, onlineCtx));
        // Fields and record sets are written only when there is no message or its status is not 0;
        // a failure carries only its message.
        if ((msg == null || msg.getStatus() != 0) && resultData instanceof IDataSet) {
            IDataSet ds = (IDataSet) resultData;
            JSONObject fieldsJson = new JSONObject();
            for (Iterator<String> keys = ds.getFieldKeys(); keys.hasNext();) {
                String key = keys.next();
                String[] values = ds.getFieldValues(key);
                // Exactly one value is written as a plain string, zero or several as an array:
                // {"a"} gives "a", {} gives []. A missing field's null becomes JSON null.
                if (values != null && values.length != 1) {
                    fieldsJson.put(key, JSONArray.fromObject(values));
                } else {
                    fieldsJson.put(key, value(values == null ? null : values[0]));
                }
            }
            dsJson.put(FIELDS, fieldsJson);
            JSONArray rsArray = new JSONArray();
            for (Iterator<String> ids = ds.getRecordSetIds(); ids.hasNext();) {
                String id = ids.next();
                // A record set stored as null under this id yields an object with only the id.
                rsArray.add(getResponseRecordSet(ds.getRecordSet(id), id));
            }
            dsJson.put(RECORD_SET, rsArray);
        }
        responseJson.put(DATA_SET, dsJson);
        return responseJson;
    }

    private JSONObject getResponseTransaction(ITransaction tx) {
        // A fresh formatter per call, since SimpleDateFormat is not thread-safe; the pattern has
        // no zone, so times print in the JVM default zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        JSONObject txJson = new JSONObject();
        txJson.put(TX_ID, value(tx.getTxId()));
        txJson.put(TX_REQUEST_ID, value(tx.getRequestId()));
        txJson.put(TX_START_DT, formatter.format(tx.getStartTime()));
        // endDate is the moment this response is built, not a stored time.
        txJson.put(TX_END_DT, formatter.format(new Date()));
        return txJson;
    }

    JSONObject getResponseRecordSet(IRecordSet rs, String id) {
        JSONObject rsJson = new JSONObject();
        rsJson.put(RECORD_SET_ID, id);
        if (rs == null) {
            return rsJson;
        }
        // Page values follow the record set's own paging rules; without paging they are 1, the
        // record count and the record count.
        rsJson.put("nc_pageNo", rs.getPageNo());
        rsJson.put("nc_recordCountPerPage", rs.getRecordCountPerPage());
        rsJson.put("nc_totalRecordCount", rs.getTotalRecordCount());
        rsJson.put("recordCount", rs.getRecordCount());
        JSONArray records = new JSONArray();
        for (int i = 0; i < rs.getRecordCount(); i++) {
            IRecord record = rs.getRecord(i);
            JSONObject recordJson = new JSONObject();
            // Cells are written in header order and only for headers; other keys in the record map
            // are left out.
            for (int k = 0; k < rs.getHeaderCount(); k++) {
                String name = rs.getHeader(k).getName();
                // Index access resolves through the record's own record set headers, which match
                // rs when rows were made by rs.newRecord.
                Object cell = record.getObject(k);
                if (cell instanceof IRecordSet) {
                    // A nested record set is written recursively under the header name, carrying
                    // its own id inside.
                    recordJson.put(name, getResponseRecordSet((IRecordSet) cell, ((IRecordSet) cell).getId()));
                } else {
                    // record.get gives the cell's text, so non-string values print through
                    // toString and missing cells become JSON null.
                    recordJson.put(name, value(record.get(k)));
                }
            }
            records.add(recordJson);
        }
        rsJson.put(RECORD, records);
        return rsJson;
    }

    /**
     * 메시지 이름은 사용자 로케일의 등록 메시지에서, 없으면 id 와 인자로 만든다.
     * 스택 트레이스는 local/dev 런타임에서만 싣는다.
     */
    private JSONObject getResponseMessage(IResultMessage msg, IOnlineContext onlineCtx) {
        JSONObject msgJson = new JSONObject();
        // No message means success, reported as result OK with no other members.
        if (msg == null) {
            msgJson.put("result", "OK");
            return msgJson;
        }
        // The manager is looked up by registry name on each call, and getUserInfo must be non-null
        // for the locale lookup.
        IMessageManager msgMgr = (IMessageManager) ComponentRegistry.lookup("nc.core.IMessageManager");
        IMessage msgObj = msgMgr.getMessage(msg.getMessageId(), onlineCtx.getUserInfo().getLocale());
        msgJson.put("result", msg.getStatus() == 0 ? "FAIL" : "OK");
        msgJson.put("messageId", value(msg.getMessageId()));
        // Without a registered message the id and parameters are shown raw: id "E001" with params
        // {"x"} gives "E001 params:[x]".
        msgJson.put("messageName", msgObj == null ? msg.getMessageId() + " params:" + Arrays.toString(msg.getMessageParams())
                : msgObj.getName(msg.getMessageParams()));
        msgJson.put("messageReason", value(msgObj == null ? null : msgObj.getReason()));
        msgJson.put("messageRemark", value(msgObj == null ? null : msgObj.getRemark()));
        if ((BaseUtils.isLocalRuntime() || BaseUtils.isDevelopementRuntime()) && msg.getThrowable() != null) {
            msgJson.put("exceptionStackTrace", ExceptionUtil.toString(msg.getThrowable()));
        }
        return msgJson;
    }

    /**
     * json-lib 은 null 값을 넣으면 항목을 빼므로 JSON null 로 바꾼다.
     */
    private static Object value(String text) {
        return text == null ? JSONNull.getInstance() : text;
    }

    private static String text(Object value) {
        // Inverse of value: absence and JSON null both read as Java null, any other value as its
        // toString text.
        return (value == null || value instanceof JSONNull) ? null : value.toString();
    }
}
