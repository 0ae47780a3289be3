package brariza.framework.online.channel.core.command;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.file.UploadedFileUtils;
import brariza.framework.core.log.LogManager;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.util.WebUtils;

import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.logging.Log;

/**
 * 파일 다운로드를 처리하기 위한 Command 클래스이다.
 *
 * <p/>
 * {@link #execute(IRequestContext, ICommandViewMap)} 로 넘어온 요청정보에서
 * 다운로드 파일 이름, 다운로드후 파일 삭제 여부를 추출하여, 서비스를 호출한다.
 *
 * <p/>
 * 응답데이터셋에서 다운로드 파일 이름, 다운로드후 파일 삭제 여부, 처리결과 메시지를 추출한다.
 * 요청데이터셋에 다운로드 파일 이름 또는 다운로드후 파일 삭제 여부가 설정되어 있는 경우(값이 null 이 아닌 경우) 요청데이터셋에 설정된 값을 우선한다.
 *
 * <p/>
 * 처리결과 메시지가 없거나 성공인 경우 파일을 다운로드한다.
 * 다운로드후 파일 삭제여부가 {"true"(대소문자 구분안함)} 이면 파일을 삭제한다.
 * 그리고 처리결과 메시지, 데이터셋과 함께 "SUCCESS" 상태값을 설정한 {@link IResponseContext}를 리턴한다.
 *
 * <p/>
 * 파일 다운로드에 실패하면 실패 예외를 HttpServletRequest의 Attribute로 설정하고,
 * "FAIL" 상태값을 설정한 {@link IResponseContext}를 리턴한다.
 * 이때, 다운로드후 파일 삭제에 대해서는 아무 처리도 하지 않는다.
 *
 * <p/>
 * 처리결과 메시지가 있지만 실패인 경우에는 {@link #getResponseContext(IRequestContext, IDataSet, ICommandViewMap)} 를 이용하여 응답정보를 구성하여 리턴한다.
 *
 * <p/>
 * 다운로드후 파일 삭제여부는 {"true"(대소문자 구분안함)}이면 삭제, 그외이면 삭제하지 않는다.
 *
 * <p/>
 * <code>FileUploadCommand</code> 를 이용하여 업로드한 파일을 다운로드하는 모듈을 구현하기 위해서 사용할 수 있다.
 *
 * @see FileUploadCommand
 */
public class FileDownloadCommand extends StdCommand {
	private Log logger = LogManager.getFwkLog();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {
		HttpServletRequest request = (HttpServletRequest) requestCtx.getReadProtocol();
		HttpServletResponse response = (HttpServletResponse) requestCtx.getWriteProtocol();
		IDataSet requestData = (IDataSet) requestCtx.getBizData();

		String fileId = requestData.getField("nc_uploaded_file_id");
		String fileName = requestData.getField("nc_uploaded_file_name");
		String fileDeleteStr = requestData.getField("nc_uploaded_file_delete_on_download");

		IDataSet responseData = (IDataSet) invoke(requestCtx.getOnlineContext(), requestCtx.getBizData());

		if (responseData != null) {
			if (fileId == null) fileId = responseData.getField("nc_uploaded_file_id");
			if (fileName == null) fileName = responseData.getField("nc_uploaded_file_name");
			if (fileDeleteStr == null) fileDeleteStr = responseData.getField("nc_uploaded_file_delete_on_download");
		}

		// 상태값 0 은 실패를 뜻한다
		if (responseData != null && (responseData.getResultMessage() == null || responseData.getResultMessage().getStatus() != 0)) {
			InputStream is = null;
			try {
				is = UploadedFileUtils.getInputStream(fileId, requestCtx.getOnlineContext());

				WebUtils.presetForDownload(request, response, fileName);
				Streams.copy(is, response.getOutputStream(), false, new byte[UploadedFileUtils.getDownloadBufferSize()]);

				if (logger.isInfoEnabled()) logger.info("File downloaded successful. fileId=" + fileId + ", fileName=" + fileName);

				if ("true".equalsIgnoreCase(fileDeleteStr)) {
					UploadedFileUtils.deleteFile(fileId, requestCtx.getOnlineContext());

					if (logger.isInfoEnabled()) logger.info("File delete on download successful. fileId=" + fileId);
				}

				return getResponseContext("SUCCESS", requestCtx, responseData, cmdViewMap);
			} catch (Exception e) {
				if (logger.isErrorEnabled()) logger.error("Exception occurred while downloading file. fileId=" + fileId + ", fileName=" + fileName,
						e);

				FwkRuntimeException ex = new FwkRuntimeException("SKFS5013", new String[] { fileId }, e);
				request.setAttribute("brariza.bizlogic.exception", ex);

				return getResponseContext("FAIL", requestCtx, responseData, cmdViewMap);
			} finally {
				if (is != null) try {
					is.close();
				} catch (IOException e) {
					// ignore
				}
			}
		} else {
			return getResponseContext(requestCtx, responseData, cmdViewMap);
		}
	}
}
