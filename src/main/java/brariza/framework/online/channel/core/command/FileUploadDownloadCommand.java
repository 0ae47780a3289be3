/*
 * Streams one uploaded file to the HTTP response. It reads fileId from the request data and looks
 * up the file record through the upload manager. The on-disk path is built from the configured
 * upload root, the record's FILE_PATH and the ID. Download headers are set using the record's
 * FILE_NAME, and then the bytes are copied. Any failure along the way is rethrown as SKFS5013 with
 * the file ID.
 */
package brariza.framework.online.channel.core.command;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.upload.IFileUploadManager;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.io.IOUtils;

/**
 * DownloadTag 의 링크(filedownload.cmd?fileId=...)로 IFileUploadManager 가 올린 파일 하나를 내려주는 커맨드.
 * 파일은 업로드 루트(component.upload.directory) 아래 FILE_PATH/FILE_ID 에 있다.
 * 기록이나 파일이 없으면 SKFS5013 예외가 되어 FAIL 뷰로 간다.
 */
public class FileUploadDownloadCommand extends AbstractCommand {

    /**
     * @see brariza.framework.online.channel.core.command.AbstractCommand#execute(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.ICommandViewMap)
     */
    public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {
        String fileId = ((IDataSet) requestCtx.getBizData()).getField("fileId");

        IFileUploadManager ifum = (IFileUploadManager) ComponentRegistry.lookup(ServiceConstants.FILEUPLOAD);
        IConfigurationManager config = (IConfigurationManager) ComponentRegistry.lookup(ServiceConstants.CONFIGURATION);
        InputStream is = null;
        try {
            // The path is plain concatenation. For example, root /data/up, FILE_PATH /docs and ID
            // abc give /data/up/docs/abc, so the root and FILE_PATH must supply their own
            // separators.
            Map file = ifum.getUploadedFileInfoById(fileId);
            is = new FileInputStream(config.getConfig("component.upload.directory") + file.get("FILE_PATH") + "/" + fileId);

            HttpServletResponse response = (HttpServletResponse) requestCtx.getWriteProtocol();
            // Headers are set before copying, because bytes written to the response can commit it.
            WebUtils.presetForDownload((HttpServletRequest) requestCtx.getReadProtocol(), response, (String) file.get("FILE_NAME"));
            // The false flag leaves the response stream open. Only the file stream is closed, in
            // the finally block.
            Streams.copy(is, response.getOutputStream(), false);
            return getResponseContext("SUCCESS", requestCtx, new DataSet(), cmdViewMap);
        } catch (Exception e) {
            throw new FwkRuntimeException("SKFS5013", new String[] { fileId }, e);
        } finally {
            IOUtils.closeQuietly(is);
        }
    }
}
