/*
 * Lists the uploads recorded for a program and document. execute asks the IFileUploadManager for
 * the entries matching the program_id and doc_id fields of the request dataset. It turns the
 * returned list into a record set named nc_attached_fileDs and returns it in an OK dataset whose
 * message reports how many files were found.
 */
package brariza.framework.online.channel.core.command;

import java.util.List;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.upload.IFileUploadManager;
import brariza.framework.core.util.DataSetFactory;
import brariza.framework.core.util.DataSetUtils;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;

/**
 * File Upload 파일들의 정보를 알아오기 위한 커맨드.
 */
public class FileUploadInfoCommand extends AbstractCommand {

    /**
     * @see brariza.framework.online.channel.core.command.AbstractCommand#execute(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.ICommandViewMap)
     */
    public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {

        LogManager.getFwkLog();
        // The business data must be an IDataSet, or the cast fails.
        IDataSet reqDS = (IDataSet) requestCtx.getBizData();

        IFileUploadManager ifum = (IFileUploadManager) ComponentRegistry.lookup(ServiceConstants.FILEUPLOAD);
        // The whole request dataset and the online context are passed along with the two key
        // fields.
        List files = ifum.getUploads(reqDS.getField("program_id"), reqDS.getField("doc_id"), reqDS, requestCtx.getOnlineContext());
        
        // Each element of the returned list becomes one record of the record set named
        // nc_attached_fileDs.
        IRecordSet fileRecordSet = DataSetUtils.collectionToRecordSet("nc_attached_fileDs", files, false);

        // The record count is the single message argument, as a string; three files give the
        // argument "3".
        IDataSet resDs = DataSetFactory.createWithOKResultMessage("SKFI4008", new String[] { "" + fileRecordSet.getRecordCount() });
        resDs.putRecordSet(fileRecordSet);
        return getResponseContext("SUCCESS", requestCtx, resDs, cmdViewMap);
    }
}
