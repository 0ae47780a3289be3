/*
 * Parses multipart requests with Apache Commons FileUpload and stores each uploaded file under a
 * configured root directory, named by a random UUID. uploadFile first copies plain parameters and
 * form fields into a FileUploadRequest wrapper, then asks the handler for the target subdirectory,
 * writes the files and publishes each file's id, name, path and size as request parameters. Size
 * limits, encoding and root directory are read from the configuration manager on each call.
 * rollback removes the files recorded in a wrapped request, and the record-keeping methods are
 * left to subclasses.
 */
package brariza.framework.core.upload.internal;

import java.io.File;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.upload.FileUploadException;
import brariza.framework.core.upload.IFileUploadManager;
import brariza.framework.core.upload.IUploadHandler;
import brariza.framework.core.util.UUID;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * apache의 commons fileupload를 사용하여 file을 업로드하는 컴포넌트.
 * 
 * @di.define id="componentUploadJakartaManager"
 * @di.param name="handler" ref="componentUploadDefaultUploadHandler"
 */

public class JakartaFileUploadManager extends AbsFwkService implements IFileUploadManager {

    /**
     * Configuration keys for the root directory, the default encoding, the per-file limit and the
     * whole-request limit; both limits are in bytes.
     */
    private static final String UPLOAD_ROOT_DIRECTORY = "component.upload.directory";
    private static final String CONFIG_ENCODING_DEFAULT = "encoding.default";
    private static final String CONFIG_UPLOAD_MAX_SIZE_EACH = "component.upload.maxSize.each";
    private static final String CONFIG_UPLOAD_MAX_SIZE = "component.upload.maxSize";
    private static final long serialVersionUID = -1481247552602114290L;

    /** set handler */
    public void setHandler(IUploadHandler handler) {
        this.handler = handler;
    }

    protected IUploadHandler handler;
    protected IConfigurationManager configurationManager;
    /**
     * When set, overrides the "encoding.default" configuration value; null falls back to it.
     */
    protected String defaultEncoding = null;

    /** set configurationManager */
    public void setConfigurationManager(IConfigurationManager configurationManager) {
        this.configurationManager = configurationManager;
    }

    public void setDefaultEncoding(String defaultEncoding) {
        this.defaultEncoding = defaultEncoding;
    }

    public boolean isMultipartContent(HttpServletRequest request) {
        return ServletFileUpload.isMultipartContent(request);
    }

    protected long getMaxFileSize() {
        String maxUploadSize = configurationManager.getConfig(CONFIG_UPLOAD_MAX_SIZE);

        // A missing key gives 10 * 1024 * 1024 = 10485760 bytes; a non-numeric value throws
        // NumberFormatException.
        if (maxUploadSize == null)
            return 10 * 1024 * 1024; // default 10M
        return Long.parseLong(maxUploadSize);
    }

    protected int getMaxEachFileSize() {
        String maxUploadSize = configurationManager.getConfig(CONFIG_UPLOAD_MAX_SIZE_EACH);

        // A missing key gives 1048576 bytes; the value is parsed as int, so it must fit that
        // range.
        if (maxUploadSize == null)
            return 1024 * 1024; // default 1M
        return Integer.parseInt(maxUploadSize);
    }

    public String getDefaultEncoding() {
        if (defaultEncoding != null)
            return defaultEncoding;
        else
            return configurationManager.getConfig(CONFIG_ENCODING_DEFAULT);
    }

    protected String getRootDirectory() {
        String rootDirectory = configurationManager.getConfig(UPLOAD_ROOT_DIRECTORY);
        if (rootDirectory == null)
            rootDirectory = "/";
        return rootDirectory;
    }

    public HttpServletRequest uploadFile(HttpServletRequest request) throws FileUploadException {
        try {
            FileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload upload = new ServletFileUpload(factory);
            upload.setHeaderEncoding(this.getDefaultEncoding());
            // Commons FileUpload enforces this limit on the whole request while parsing, before
            // the per-file check below.
            upload.setSizeMax(getMaxFileSize());

            List items = upload.parseRequest(request);
            FileUploadRequest uploadRequest = new FileUploadRequest(request);

            List uploadedItems = new ArrayList();
            // Plain request parameters are copied first, so form fields with the same name
            // add their values after them.
            Enumeration attrParamNames = request.getParameterNames();
            while (attrParamNames.hasMoreElements()) {
                String attrParamName = (String) attrParamNames.nextElement();
                uploadRequest.setParameter(attrParamName, request.getParameter(attrParamName));
            }

            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                FileItem item = (FileItem) iterator.next();

                if (item.isFormField()) {
                    // Form field values are decoded with the same encoding as the headers; delete
                    // releases the item's temporary storage once the value is copied.
                    uploadRequest.setParameter(item.getFieldName(), item.getString(this.getDefaultEncoding()));
                    item.delete();
                } else {
                    if (log.isDebugEnabled())
                        log.debug(NumberFormat.getNumberInstance().format(item.getSize()) //
                                + " / " + NumberFormat.getNumberInstance().format(getMaxEachFileSize()) + "[" + item.getName() + "]");
                    // A limit of zero or less turns the per-file check off. Files are only
                    // collected here and written in the next loop, so an oversized file aborts the
                    // request before any file reaches the upload directory.
                    if (this.getMaxEachFileSize() > 0 && item.getSize() > getMaxEachFileSize()) {
                        throw new FileUploadBase.FileSizeLimitExceededException("Max size of each file is limited to [" + NumberFormat.getNumberInstance().format(getMaxEachFileSize()) + "] bytes", item.getSize(), getMaxEachFileSize());
                    } else {
                        uploadedItems.add(item);
                    }
                }
            }
            // Called after all form fields are copied, because the handler derives the path from
            // the wrapper's parameters, such as program_id.
            String path = handler.getDirectoryPath(uploadRequest);
            for (int i = 0; i < uploadedItems.size(); i++) {
                FileItem item = (FileItem) uploadedItems.get(i);
                String fileNameOnly = getFileNameWithoutPath(item);
                // Items with a blank name, as from a file input left empty, are skipped and
                // produce no parameters.
                if (fileNameOnly.trim().length() != 0) {
                    UUID uuid = UUID.randomUUID();
                    String filename = uuid.toString();
                    File file = new File(getRootDirectory() + path + "/" + filename);
                    // Rejects a target whose canonical path leaves the root, for example when the
                    // handler path contains ".." segments.
                    if (!isUnderDirectory(new File(getRootDirectory() + "/"), file)) {
                        throw new FileUploadException("Invalid upload path [" + path + "]");
                    }
                    // The handler decides whether the bytes are stored; the file is registered and
                    // its parameters set either way. Missing parent directories are created before
                    // the write.
                    if (handler.writeFile(file, request)) {
                        File parentDir = file.getParentFile();
                        if (!parentDir.exists())
                            parentDir.mkdirs();
                        item.write(file);
                    }
                    uploadRequest.addUploadedFile(file);
                    // Example: field "attach", path "/d/P01" and id "u1" give attach="/d/P01/u1",
                    // attach_id="u1", attach_path="/d/P01", plus attach_name with the client's
                    // file name and attach_size with the length on disk.
                    uploadRequest.setParameter(item.getFieldName(), path + "/" + file.getName());
                    uploadRequest.setParameter(item.getFieldName() + "_id", filename);
                    uploadRequest.setParameter(item.getFieldName() + "_name", fileNameOnly);
                    uploadRequest.setParameter(item.getFieldName() + "_path", path);
                    uploadRequest.setParameter(item.getFieldName() + "_size", String.valueOf(file.length()));
                }
            }
            // Uses the original request's length, which the servlet API reports as -1 when
            // unknown.
            uploadRequest.setParameter("content_length", String.valueOf(request.getContentLength()));
            return uploadRequest;
        } catch (Exception e) {
            // Any failure, including parse and size-limit errors, reaches the caller as a
            // FileUploadException carrying only the message.
            throw new FileUploadException(e.getMessage());
        }
    }

    /**
     * Only a wrapper returned by uploadFile holds a list of written files; any other request is
     * ignored.
     */
    public void rollback(HttpServletRequest request) {
        if (request instanceof FileUploadRequest) {
            ((FileUploadRequest) request).deleteUploadedFiles();
        }
    }

    private boolean isUnderDirectory(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        // The trailing separator makes the prefix test stop at a directory boundary: base
        // "/data/up" becomes "/data/up/", so "/data/upload2/x" no longer matches.
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    private String getFileNameWithoutPath(FileItem item) {
        String fileName = item.getName();

        // 파일명 앞에 경로 정보가 붙어 있으면 이를 제거함.
        int slashIndex = fileName.lastIndexOf("\\");
        // Only backslash separators are cut: "C:\docs\a.txt" becomes "a.txt", while a name with
        // forward slashes is kept whole.
        if (slashIndex != -1) {
            fileName = fileName.substring(slashIndex + 1, fileName.length());
        }
        return fileName;
    }

    /**
     * The five record-keeping methods throw here; FileUploadManager overrides each of them with
     * database-backed versions.
     */
    public void createUpload(String program_id, String doc_id, IDataSet dataset, IOnlineContext ctx) {
        throw new UnsupportedOperationException();
    }

    public List getUploads(String program_id, String doc_id, IDataSet dataset, IOnlineContext ctx) {
        throw new UnsupportedOperationException();
    }

    public void deleteUpload(String program_id, String doc_id, IDataSet dataset, IOnlineContext ctx) {
        throw new UnsupportedOperationException();
    }

    public void updateUpload(String program_id, String doc_id, IDataSet dataset, IOnlineContext ctx) {
        throw new UnsupportedOperationException();
    }

    public Map getUploadedFileInfoById(String file_id) {
        throw new UnsupportedOperationException();
    }
}
