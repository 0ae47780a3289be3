/*
 * Runs a named SQL statement and streams its rows straight to the HTTP response as CSV-style text,
 * without building a result set in memory. execute reads the component id, SQL id, dataset name
 * and an optional flush interval from the request dataset. It resolves an ISqlManager and passes
 * the query a CsvStreamingRowHandler bound to the servlet response. The returned context only
 * carries the SUCCESS outcome.
 */
package brariza.framework.online.channel.miplatform;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.util.StringUtils;
import brariza.framework.integration.db.ISqlManager;
import brariza.framework.integration.db.ISqlManagerFactory;
import brariza.framework.integration.ibatis.IRowHandler;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.command.AbstractCommand;

public class CsvStreamingCommand extends AbstractCommand{

    /**
     * Defaults used when no setter is called; flushCount here is only the fallback for requests
     * that send no nc_flushCount.
     */
    private String dataSourceKey = "DefaultDs";
    private String encoding = "UTF-8";
    private int flushCount = 255;

    public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap)throws BaseException,BaseRuntimeException {

        IDataSet ds = (IDataSet) requestCtx.getBizData();

        String componentId = (String)ds.getField("nc_componentId");
        if(StringUtils.isEmpty(componentId)){

        }
        String sqlId = (String)ds.getField("nc_sqlId");
        if(StringUtils.isEmpty(sqlId)){

        }
        String datasetName = (String)ds.getField("nc_datasetName");
        if(StringUtils.isEmpty(datasetName)){

        }
        String flushCountStr = (String)ds.getField("nc_flushCount");
        // A request value overrides the default for this call only; a non-numeric string such as
        // "abc" prints a stack trace and keeps the default, while "0" or a negative value passes
        // through and turns periodic flushing off in the row handler.
        int flushCount = this.flushCount;
        if(!StringUtils.isEmpty(flushCountStr)){
            try {
                flushCount = Integer.parseInt(flushCountStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        ISqlManager sqlManager = getSqlManager(dataSourceKey,componentId); 

        try {
            // Every request field becomes a statement parameter; an IOException, such as one from
            // opening the response writer in getRowHandler, is rethrown unchecked.
            sqlManager.queryWithRowHandler(sqlId,ds.getFieldMap(),getRowHandler(requestCtx,encoding,datasetName,flushCount));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return getResponseContext("SUCCESS",requestCtx, null, cmdViewMap);
    }

    protected IRowHandler getRowHandler(IRequestContext requestContext,String encoding,String datasetName,int flushCount)throws IOException{
        // The write protocol must be the HttpServletResponse, because the handler writes through
        // its writer.
        return new CsvStreamingRowHandler((HttpServletResponse)requestContext.getWriteProtocol(),encoding,datasetName,flushCount);
    }

    @Override
    public IResponseContext handleException(IRequestContext requestCtx, ICommandViewMap cmdViewMap, Throwable th){
        return null;
    }

    protected ISqlManager getSqlManager(String dataSourceKey, String componentId){
        // The factory is looked up on every call, so each execution gets a manager for its own
        // component id and the configured data source key.
        ISqlManagerFactory factory = (ISqlManagerFactory) ComponentRegistry.lookup("nc.db.ISqlManagerFactory");
        return factory.getSqlManager(componentId,dataSourceKey);
    }

    protected ISqlManager getSqlManager(String componentId){
        return getSqlManager(dataSourceKey, componentId);
    }

    public void setDataSourceName(String dataSourceName) {
        this.dataSourceKey = dataSourceName;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setFlushCount(int flushCount) {
        this.flushCount = flushCount;
    }
}
