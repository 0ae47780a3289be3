/*
 * Filters each request and, for multipart requests only, parses the body into a
 * MultipartRequestWrapper using the temp directory, size limits and encoding from
 * UploadedFileUtils. Uploaded files are stored, and their references are exposed as the
 * "nc_uploaded_file" request attribute. The wrapper then goes down the chain so that later code
 * reads form fields from the parsed body. Other requests pass through unchanged.
 */
package brariza.framework.online.channel.web.filter;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import brariza.framework.core.file.UploadedFileReference;
import brariza.framework.core.file.UploadedFileUtils;
import brariza.framework.core.log.LogManager;
import brariza.framework.online.channel.web.helper.MultipartRequestWrapper;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.logging.Log;

/**
 * <p>
 * 업로드 파일을 처리하는 필터
 * </p>
 * 
 */
public class FileUploadFilter implements Filter {

    @Override
    public void destroy() {
        Log log = LogManager.getFwkLog();
        if (log.isInfoEnabled()) {
            log.info("Destroying File Upload Filter...");
        }
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {
        
        HttpServletRequest servletRequest = (HttpServletRequest) request;
        ServletRequest newServletRequest = request;
        if (MultipartRequestWrapper.isMultipartContent(servletRequest)) {
            MultipartRequestWrapper multipartRequest = null;
            try {
                multipartRequest = new MultipartRequestWrapper(servletRequest,
                    UploadedFileUtils.getTempDirectory(),
                    UploadedFileUtils.getMaxFileSize(),
                    UploadedFileUtils.getMaxEachFileSize(),
                    UploadedFileUtils.getEncoding());
                List<FileItem> files = multipartRequest.getFiles();
    
                // 업로드 파일이 존재했다면 리턴정보의 request 속성으로 추가
                if (files != null && files.size() > 0) {
                    String category = multipartRequest.getParameter("nc_upload_category");
                    List<UploadedFileReference> uploadFiles = UploadedFileUtils.storeFiles(files, category);
                    // The attribute is set on the wrapped request, and the wrapper delegates
                    // attribute lookups to it, so downstream code sees the attribute either way.
                    servletRequest.setAttribute("nc_uploaded_file", uploadFiles);                    
                }
                // The request is replaced only after parsing and storing succeed.
                newServletRequest = multipartRequest;
            } catch (Throwable e) {
                // Any failure, including a size-limit violation, aborts the request before the
                // chain runs.
                throw new RuntimeException("File upload processing error.", e);
            } finally {
                if (multipartRequest != null) {
                    // This deletes the temporary file items before the chain runs. storeFiles must
                    // therefore have kept everything needed, and downstream code can use only the
                    // stored references.
                    multipartRequest.release();
                }
            }
        } 
        chain.doFilter(newServletRequest, response);
    }

    @Override
    public void init(FilterConfig config) throws ServletException {
        Log log = LogManager.getFwkLog();
        if (log.isInfoEnabled()) {
            log.info("Initializing File Upload Filter...");
        }
    }
}
