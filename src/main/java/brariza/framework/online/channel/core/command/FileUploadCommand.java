/*
 * Registers a file upload through the IFileUploadManager found under ServiceConstants.FILEUPLOAD,
 * keyed by fields of the request dataset, and replies with an empty dataset on view SUCCESS.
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
 * File Upload 데이터를 전송 및 처리하기 위한 커맨드.
 * 기본적으로 IFileUploadManager 를 이용하게 되어있다.
 */
public class FileUploadCommand extends AbstractCommand {

    /**
     * @see brariza.framework.online.channel.core.command.AbstractCommand#execute(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.ICommandViewMap)
     */
    public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {

        LogManager.getFwkLog();
        // The business data must be an IDataSet; any other type fails here with a
        // ClassCastException.
        IDataSet reqDS = (IDataSet) requestCtx.getBizData();

        IFileUploadManager ifum = (IFileUploadManager) ComponentRegistry.lookup(ServiceConstants.FILEUPLOAD);
        // The upload is keyed by the program_id and doc_id fields, and the whole dataset and the
        // online context are passed along as well.
        ifum.createUpload(reqDS.getField("program_id"), reqDS.getField("doc_id"), reqDS, requestCtx.getOnlineContext());
        // No data is returned; success is signalled only by the view.
        return getResponseContext("SUCCESS", requestCtx, new DataSet(), cmdViewMap);
    }
}
