package brariza.framework.core.upload;

import brariza.framework.core.exception.BaseRuntimeException;

/**
 * <pre>
 * This exception will be thrown after some problems on file uplaod
 * </pre>
 *
 * @see brariza.framework.core.upload.IFileUploadManager
 */
public class FileUploadException extends BaseRuntimeException {

	private static final long serialVersionUID = 1062567898704477930L;

	/**
	 * Constructor 
	 * @param messageCode
	 */
	public FileUploadException(String messageCode) {
		// These constructors only forward messageCode, messageParams and the cause to
		// BaseRuntimeException as given.
		super(messageCode);
	}

	/**
	 * Constructor 
	 * @param messageCode
	 * @param messageParams
	 */
	public FileUploadException(String messageCode, String[] messageParams) {
		super(messageCode, messageParams);
	}

	/**
	 * Constructor 
	 * @param messageCode
	 * @param throwable
	 */
	public FileUploadException(String messageCode, Throwable throwable) {
		super(messageCode, throwable);
	}

	/**
	 * Constructor 
	 * @param messageCode
	 * @param messageParams
	 * @param throwable
	 */
	public FileUploadException(String messageCode, String[] messageParams, Throwable throwable) {
		super(messageCode, messageParams, throwable);
	}

}
