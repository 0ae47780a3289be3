/*
 * Converts the response's business dataset into a JSON object and writes it to the client, wrapped
 * as a JSONP call when the request names a callback. The object holds the transaction id and
 * times, the dataset fields, and each record set as a list of header-name-to-value maps with its
 * total count. When present, it also holds the result message resolved through the message
 * manager. Nothing is written until the whole JSON string is built.
 */
package brariza.framework.online.channel.web;

import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.message.IMessage;
import brariza.framework.core.message.IMessageManager;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.core.RenderException;

import org.apache.commons.logging.Log;

/**
 * BizData를 json 스트링으로 변환하여 클라이언트에 전송해주는 View
 */
public class JSONView implements IView {
    Log logger = LogManager.getFwkLog();

    public JSONView(String target) {}
    
    @SuppressWarnings("unchecked")
    public void render(IRequestContext requestCtx, IResponseContext responseCtx) throws RenderException {
        
        IDataSet dataSet = (IDataSet) responseCtx.getBizData();
        
        ITransaction txObj = responseCtx.getOnlineContext().getTransaction();
        
        //여기서 JSON형태로 풀어낸다.
        Map jsonDataSet = new HashMap();
        // Creating the formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe, across renders.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
        
        //트랜잭션 정보
        Map transaction = new HashMap();
        transaction.put("id", txObj.getTxId());
        transaction.put("startDate", formatter.format(txObj.getStartTime()));
        // Both times are formatted directly, so the transaction needs an end time set before
        // rendering.
        transaction.put("endDate", formatter.format(txObj.getEndTime()));
        jsonDataSet.put("transaction", transaction);
        
        //필드
        jsonDataSet.put("fields", dataSet.getFieldMap());
        
        //레코드셋
        Iterator recordSets = dataSet.getRecordSets();

        while (recordSets.hasNext()) {
            List recordList = new ArrayList();
            IRecordSet recordSet = (IRecordSet)recordSets.next();
            String recordSetId = recordSet.getId();
            Iterator records = recordSet.getRecords();

            while (records.hasNext()) {
                IRecord record = (IRecord)records.next();
                Map recordMap = new HashMap();

                // Values are matched to columns by index, so headers id and name with a record [7,
                // "x"] yield {id=7, name=x}; the HashMap keeps no column order.
                for (int i = 0; i < recordSet.getHeaderCount(); i++) {
                    recordMap.put(recordSet.getHeader(i).getName(), record.get(i));
                }

                recordList.add(recordMap);
            }

            // Keys are prefixed with the record set id, so an id of list yields list_recordSet and
            // list_totalCount; two record sets with the same id overwrite each other.
            jsonDataSet.put(recordSetId + "_recordSet", recordList);
            jsonDataSet.put(recordSetId + "_totalCount", new Integer(recordSet.getTotalRecordCount()));
        }

        //리절트 메시지
        IResultMessage resultMessage = dataSet.getResultMessage();
        if(resultMessage != null){
        	String messageId = resultMessage.getMessageId();
        
        	//메시지 ID의 name 값도 얻어낸다.
        	IMessageManager msgMgr = (IMessageManager)ComponentRegistry.lookup("nc.core.IMessageManager");
        	// Message texts are always resolved in the Korean locale, whatever the request's
        	// locale.
        	IMessage msgObj = msgMgr.getMessage(messageId, new Locale("ko", "KR"));
        	
        	Map message = new HashMap();
        
        	//"result", "messageId", "messageName", "messageReason", "messageRemark"
        	if(resultMessage.getStatus() == 1){
        		// Status 1 maps to OK and every other status to FAIL.
        		message.put("result", "OK");
        	}else{
        		message.put("result", "FAIL");
        	}
        	message.put("messageId", messageId);
        	message.put("messageName", msgObj.getName(resultMessage.getMessageParams()));
        	message.put("messageReason", msgObj.getReason());
        	message.put("messageRemark", msgObj.getRemark());
        
        	jsonDataSet.put("message", message);
        }
            
        //json 변환
        JSONObject jsonObject = JSONObject.fromObject(jsonDataSet);
        String rawJson = jsonObject.toString();

        if(logger.isDebugEnabled()){
            logger.debug("Response JSON text is below.\n"+rawJson);
        }

        HttpServletResponse response = (HttpServletResponse) responseCtx.getWriteProtocol();
        response.setContentType("text/plain;charset=UTF-8");
        response.setHeader("Pragma", "no-cache");
        response.setHeader("Cache-Control", "no-cache");
        // These headers stop browsers and proxies from caching the response, since each call
        // returns fresh data.
        response.setDateHeader("Expires", 0);
        
        PrintWriter out = null;
        
        try {
            out = response.getWriter();
        } catch (IOException e) {
            if (logger.isErrorEnabled()) {
                logger.error("Exception occurred while writing xml to HttpServletResponse.", e);
            }
            e.printStackTrace();
            throw new RenderException("SKFS1011", new String[] {e.getLocalizedMessage() }, e);
        }
        
        //callback 파라미터는 여기서 처리하자!
        HttpServletRequest request = (HttpServletRequest) requestCtx.getReadProtocol(); 
        String callBack = request.getParameter("callback");
        if(callBack == null){
        	callBack = request.getParameter("Child_callback");
        }
        // 스크립트 삽입을 막기 위해 함수명에 쓸 수 있는 문자만 남긴다
        if(callBack != null){
        	// For example, alert(1);foo is reduced to alert1foo; only letters, digits, underscore,
        	// dot and dollar survive.
        	callBack = callBack.replaceAll("[^A-Za-z0-9_.$]", "");
        }
        
        // The callback parameter takes precedence over Child_callback; with a callback named cb
        // the body is cb({...}), otherwise the bare JSON text is sent, and a callback stripped to
        // nothing still wraps the JSON in bare parentheses.
        out.write(callBack != null ? callBack + "(" + rawJson + ")" : rawJson);
        out.close();
    }

    @Override
    public String toString() {
        return "IView::" + this.getClass().getName();
    }
}
