/*
 * Passes the request dataset to IFileUploadManager.updateUpload, keyed by its program_id and
 * doc_id fields, and replies with an empty dataset on view SUCCESS.
 */
package brariza.framework.online.channel.core.command;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.upload.IFileUploadManager;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;

/**
 * file upload시 정보 업데이트. 파일정보 등록시에는 실제 업로드가 일어나기 전인데 이번에는 실제로 upload된 후의
 * 정보를 받아서 처리한다.
 */
public class FileUploadUpdateCommand extends AbstractCommand {

    /**
     * @see brariza.framework.online.channel.core.command.AbstractCommand#execute(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.ICommandViewMap)
     */
    public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {
        LogManager.getFwkLog();
        // The cast assumes the business data is an IDataSet.
        IDataSet reqDS = (IDataSet) requestCtx.getBizData();

        IFileUploadManager ifum = (IFileUploadManager) ComponentRegistry.lookup(ServiceConstants.FILEUPLOAD);
        ifum.updateUpload(reqDS.getField("program_id"), reqDS.getField("doc_id"), reqDS, requestCtx.getOnlineContext());
        // An empty DataSet is returned, so the caller learns of success only through the SUCCESS
        // view.
        return getResponseContext("SUCCESS", requestCtx, new DataSet(), cmdViewMap);
    }

}
