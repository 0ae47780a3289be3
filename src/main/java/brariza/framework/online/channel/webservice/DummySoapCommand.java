/*
 * Command that ignores its request data and answers with a fixed data set: an OK result message
 * with id "SKFI0001" and a "messages" record set of six columns holding two sample rows. The data
 * set is printed to standard output. It is then wrapped in a response context for the "SUCCESS"
 * view by the overridden getResponseContext, which builds a DefaultResponseContext directly from
 * the request context.
 */
package brariza.framework.online.channel.webservice;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.data.RecordHeader;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.util.DataSetFactory;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.command.AbstractCommand;
import brariza.framework.online.channel.core.internal.DefaultResponseContext;

public class DummySoapCommand extends AbstractCommand {

	public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {
		IDataSet dataSet = DataSetFactory.createWithOKResultMessage("SKFI0001",null);
		IRecordSet rs = new RecordSet("messages");
		
		
		dataSet.putRecordSet(rs);
		rs.addHeader(new RecordHeader("MESSAGEID"));
        rs.addHeader(new RecordHeader("LOCALEXD"));
        rs.addHeader(new RecordHeader("MESSAGENAME"));
        rs.addHeader(new RecordHeader("BIZGROUPXDNAME"));
        rs.addHeader(new RecordHeader("MESSAGETYPEXDNAME"));
        rs.addHeader(new RecordHeader("DEFAULTMESSAGENAME"));
       
        // Each newRecord result is filled through set by header name. The second call reassigns
        // the variable, so the first row is reachable afterwards only through rs.
        IRecord record=rs.newRecord();
        record.set("MESSAGEID", "messageId_01");
        record.set("LOCALEXD", "localeXd_01");
        record.set("MESSAGENAME", "메시지명 01 이다.");
        record.set("BIZGROUPXDNAME", "bizGroupXdName_01");
        record.set("MESSAGETYPEXDNAME", "messageTypeXdName_01");
        record.set("DEFAULTMESSAGENAME", "defaultMessageName_01");
        record=rs.newRecord();
        record.set("MESSAGEID", "messageId_02");
        record.set("LOCALEXD", "localeXd_02");
        record.set("MESSAGENAME", "메시지명 02 이다.");
        record.set("BIZGROUPXDNAME", "bizGroupXdName_02");
        record.set("MESSAGETYPEXDNAME", "messageTypeXdName_02");
        record.set("DEFAULTMESSAGENAME", "defaultMessageName_02");
		System.out.println(dataSet);
		return getResponseContext("SUCCESS",requestCtx, dataSet, cmdViewMap);
	}

	/**
	 * Builds the response from the request context's online context, its read and write protocols
	 * and the given view map. The response therefore carries the same write protocol the request
	 * was created with.
	 */
	@Override
	protected IResponseContext getResponseContext(String viewId, IRequestContext requestCtx, IValueObject responseData, ICommandViewMap cmdViewMap) {
		IResponseContext responseCtx = new DefaultResponseContext(viewId, responseData, requestCtx.getOnlineContext(), requestCtx
				.getReadProtocol(), requestCtx.getWriteProtocol(), cmdViewMap);

		return responseCtx;
	}

}
