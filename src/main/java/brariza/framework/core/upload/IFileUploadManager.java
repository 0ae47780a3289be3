package brariza.framework.core.upload;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;

/**
 * <pre>
 * Multipart File handling with SQL
 * Using the information in multipart file, we should handle the files in file query.
 * </pre>
 * 
 */
public interface IFileUploadManager extends Serializable {

	/**
	 * if requested content is the multipart or not 
	 * @param request
	 * @return boolean
	 */
	public boolean isMultipartContent(HttpServletRequest request);
	
	/**
	 * then get the default encoding for upload multipartfile
	 * @return default encoding
	 */
	public String getDefaultEncoding();

	/**
	 * uplaod file including the files as multiform
	 * @param request
	 * @return HttpServletRequest
	 * @throws FileUploadException
	 */
	public HttpServletRequest uploadFile(HttpServletRequest request) throws FileUploadException;

	/**
	 * create file with programid for each dataset and column
	 * @param programId
	 * @param docId
	 * @param ds
	 * @param ctx
	 */
	public void createUpload(String programId, String docId, IDataSet ds, IOnlineContext ctx);

	/**
	 * delete file information 
	 * @param programId
	 * @param docId
	 * @param ds
	 * @param ctx
	 */
	public void deleteUpload(String programId, String docId, IDataSet ds, IOnlineContext ctx);
	
	/**
	 * update file information with programid for each dataset and column
	 * @param programId
	 * @param docId
	 * @param ds
	 * @param ctx
	 */
	public void updateUpload(String programId, String docId, IDataSet ds, IOnlineContext ctx);
	
	/**
	 * get uploaded file from db to list
	 * @param programId
	 * @param docId
	 * @param ds
	 * @param ctx
	 * @return list
	 */
	public List getUploads(String programId, String docId, IDataSet ds, IOnlineContext ctx);
	
	/**
	 * get uploaded file from db to map
	 * @param fileId
	 * @return map
	 */
	public Map getUploadedFileInfoById(String fileId);
	
}
