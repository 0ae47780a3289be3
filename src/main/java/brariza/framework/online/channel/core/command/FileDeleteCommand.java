/*
 * Deletes an uploaded file after a business service has removed its record, then picks the view
 * key from the outcome. execute reads the file id from the request data set and passes that same
 * data set to the inherited invoke. The physical file is removed only when the service result is
 * not a failure. A delete error is kept as a request attribute, not thrown, and selects "FAIL".
 * Every other case lets the inherited getResponseContext derive the key from the result message.
 */
package brariza.framework.online.channel.core.command;

import javax.servlet.http.HttpServletRequest;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.file.UploadedFileUtils;
import brariza.framework.core.log.LogManager;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;

import org.apache.commons.logging.Log;

/**
 * 파일 삭제를 처리한 후의 결과에 따라 처리용으로 사용하는 ICommand 구현체이다.
 */
public class FileDeleteCommand extends StdCommand {
    private Log logger = LogManager.getFwkLog();

    /**
     * StdCommand에서 구현된 execute()를 변경하기 위해 오버라이딩된 메소드.
     * @param requestCtx IRequestContext 인터페이스 구현 인스턴스
     * @param cmdViewMap ICommandViewMap 인터페이스 구현 인스턴스
     * @return IResponseContext 구현 인스턴스
     * @throws BaseException 처리 수행시 발생하는 예외
     * @throws BaseRuntimeException 처리 수행시 발생하는 런타임 예외
     */
	public IResponseContext execute(IRequestContext requestCtx,
			ICommandViewMap cmdViewMap) throws BaseException,
			BaseRuntimeException {

		HttpServletRequest request = (HttpServletRequest)requestCtx.getReadProtocol();
		
        IDataSet requestData = (IDataSet) requestCtx.getBizData();
        
        // Read before invoke, from the same data set that is sent to the service.
        String fileId = requestData.getField("nc_uploaded_file_id");
        
        IDataSet responseData = (IDataSet)invoke(requestCtx.getOnlineContext(), requestCtx.getBizData());
        
        if(responseData!=null){
	    	// True when there is no result message or its status is non-zero; status 0 marks
	    	// failure, so a status of 1 deletes the file and a status of 0 skips to the end.
	    	if(!(responseData.getResultMessage()!=null&&responseData.getResultMessage().getStatus() == 0)){	    		
	            //파일기록 삭제완료후 실제 파일 삭제
	            try {
                    UploadedFileUtils.deleteFile(fileId, requestCtx.getOnlineContext());
                    
                    if (logger.isInfoEnabled())
                    {
                        logger.info("File deleted successful. fileId=" + fileId);
                    }
                    
                    return getResponseContext("SUCCESS", requestCtx, responseData, cmdViewMap);
	            } catch (Exception e) {
	                if (logger.isErrorEnabled())
	                {
	                    logger.error("Exception occurred while delete file. fileId=" + fileId, e);
	                }
	                
	                // The exception is kept for a later view rather than thrown, so the response
	                // is still built.
	                FwkRuntimeException ex = new FwkRuntimeException("SKFS5014", new String[] { fileId }, e);
	                
	                request.setAttribute("brariza.bizlogic.exception", ex);
	                
	                // "FAIL" is forced here even though the service result itself was a success.
	                return getResponseContext("FAIL", requestCtx, responseData, cmdViewMap);
	            }
	    	}
        }

        // A null responseData yields "SUCCESS", and a status of 0 yields "FAIL".
        return getResponseContext(requestCtx, responseData, cmdViewMap);
	}

}
