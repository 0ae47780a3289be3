package brariza.framework.online.channel.web.helper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * <p>
 * 업로드 파일 처리를 위한 HttpServletRequest의 wrapper 클래스
 * </p>
 * 
 */
public class MultipartRequestWrapper extends HttpServletRequestWrapper {
    private String temporaryStoredPath;

    private long uploadMaxSize;
    private long uploadFileMaxSize;

    private String encoding;

    /**
     * Fixed at construction. When false, parameters and files stay null and every accessor falls
     * through to the wrapped request or returns null.
     */
    private boolean multipartContent;

    private Map<String, String[]> parameters;

    private List<FileItem> files;

    /**
     * {@link brariza.framework.online.channel.web.helper.MultipartRequestWrapper}
     * 객체를 전달받은 서블릿 요청과 임시 업로드 파일 저장 경로, 최대 업로드 사이즈, 요청에 대한 버퍼 인코딩 정보로
     * 생성한다.
     * 
     * @param request 서블릿 요청
     * @param temporaryStoredPath 임시 업로드 파일 저장 경로
     * @param uploadMaxSize 최대 업로드 사이즈
     * @param encoding 요청에 대한 버퍼 인코딩 정보
     * @throws IOException
     * @throws FileUploadException
     */
    public MultipartRequestWrapper(HttpServletRequest request, String temporaryStoredPath, long uploadMaxSize, String encoding) throws IOException,
            FileUploadException {
        // A per-file limit of 0 means only the whole-request limit applies.
        this(request, temporaryStoredPath, uploadMaxSize, 0, encoding);
    }

    /**
     * {@link brariza.framework.online.channel.web.helper.MultipartRequestWrapper}
     * 객체를 전달받은 서블릿 요청과 임시 업로드 파일 저장 경로, 최대 업로드 사이즈, 각 업로드 파일 최대 업로드
     * 사이즈, 요청에 대한 버퍼 인코딩 정보로 생성한다.
     * 
     * @param request 서블릿 요청
     * @param temporaryStoredPath 임시 업로드 파일 저장 경로
     * @param uploadMaxSize 최대 업로드 사이즈
     * @param uploadFileMaxSize 각 업로드 파일 최대 업로드 사이즈 (0 : 제한 없음)
     * @param encoding 요청에 대한 버퍼 인코딩 정보
     * @throws IOException
     * @throws FileUploadException
     */
    public MultipartRequestWrapper(HttpServletRequest request, String temporaryStoredPath, long uploadMaxSize, long uploadFileMaxSize, String encoding)
            throws IOException, FileUploadException {
        super(request);

        this.temporaryStoredPath = temporaryStoredPath;
        this.uploadMaxSize = uploadMaxSize;
        this.uploadFileMaxSize = uploadFileMaxSize;
        this.encoding = encoding;

        // Parsing happens here, so the body stream is consumed during construction. Size-limit
        // violations surface as FileUploadException from the constructor.
        multipartContent = isMultipartContent(request);

        if (multipartContent) {
            parseRequest(request);
        }
    }

    /**
     * 전달한 서블릿 요청이 multipart 요청인지 리턴한다.
     * 
     * @param request 서블릿 요청
     * @return 요청이 multipart 요청인지 여부 반환한다.
     */
    public static boolean isMultipartContent(HttpServletRequest request) {
        return ServletFileUpload.isMultipartContent(request);
    }

    /**
     * 현재 요청이 multipart 요청인지 리턴한다.
     * 
     * @return 요청이 multipart 요청인지 여부 반환한다.
     */
    public boolean isMultipartContent() {
        return multipartContent;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.servlet.http.HttpServletRequestWrapper#getParameter(java.lang.String
     * )
     */
    public String getParameter(String name) {
        // For a multipart request, a name absent from the parsed fields still falls back to the
        // wrapped request, for example a query-string parameter.
        if (multipartContent && parameters.containsKey(name)) {
            String[] values = parameters.get(name);
            if (values != null && values.length > 0) {
                return values[0];
            }
            return null;
        } else {
            return super.getParameter(name);
        }
    }

    /**
     * multipart 요청인 경우 파라미터 값을 기존 값 뒤에 추가한다.
     */
    public void setParameter(String name, String value) {
        // Ignored unless the request is multipart. Appending copies the values into an array one
        // longer, so [a] plus b gives [a, b].
        if (multipartContent) {
            String[] values = parameters.get(name);
            if (values == null) {
                parameters.put(name, new String[] { value });
            } else {
                String[] results = new String[values.length + 1];
                System.arraycopy(values, 0, results, 0, values.length);
                results[values.length] = value;

                parameters.put(name, results);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.servlet.http.HttpServletRequestWrapper#getParameterValues(java
     * .lang.String)
     */
    public String[] getParameterValues(String name) {
        // Unlike getParameter, a name absent from the parsed fields returns null here without
        // consulting the wrapped request.
        if (multipartContent) {
            if (parameters.containsKey(name)) {
                return parameters.get(name);
            }
            return null;
        } else {
            return super.getParameterValues(name);
        }
    }

    /**
     * multipart 요청인 경우 파라미터 값을 전달한 값으로 대체한다.
     */
    public void setParameter(String name, String[] values) {
        // Replaces all values for the name. Ignored unless the request is multipart.
        if (multipartContent) {
            parameters.put(name, values);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServletRequestWrapper#getParameterNames()
     */
    public Enumeration<?> getParameterNames() {
        if (multipartContent) {
            return Collections.enumeration(parameters.keySet());
        } else {
            return super.getParameterNames();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.servlet.http.HttpServletRequestWrapper#getParameterMap()
     */
    public Map<String, Object> getParameterMap() {
        // The map is built fresh on each call, so changing it does not affect the request's
        // parameters.
        Enumeration<?> e = getParameterNames();
        Map<String, Object> map = new HashMap<String, Object>();
        String para = null;

        while (e.hasMoreElements()) {
            para = (String) e.nextElement();
            map.put(para, getParameterValues(para));
        }

        return map;
    }

    /**
     * 업로드 파일이 존재하는지 리턴한다.
     * 
     * @return 업로드 파일 존재 여부를 반환한다.
     */
    public boolean existFiles() {
        if (multipartContent) {
            if (files != null && !files.isEmpty()) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * 업로드 파일 목록을 반환한다.
     * 
     * @return 업로드 파일 목록을 반환한다.
     */
    public List<FileItem> getFiles() {
        if (multipartContent) {
            return files;
        }

        return null;
    }

    /**
     * multipart 요청을 처리하기 위한 임시 파일을 삭제한다.
     */
    public void release() {
        // Deletes the temporary storage of each collected file item. Form fields are never added
        // to files. Calling this on a non-multipart request does nothing.
        if (multipartContent && files != null) {
            for (FileItem fi : files) {
                fi.delete();
            }
        }
    }

    /**
     * multipart 요청을 파싱한다.
     * 
     * @param request 서블릿 요청
     * @throws IOException
     * @throws FileUploadException
     */
    private void parseRequest(HttpServletRequest request) throws IOException, FileUploadException {
        parameters = new HashMap<String, String[]>();
        files = new ArrayList<FileItem>();

        DiskFileItemFactory factory = new DiskFileItemFactory();

        // The temporary directory is created on demand, including any missing parent directories.
        File repository = new File(temporaryStoredPath);
        // 업로드 임시파일을 저장할 경로가 존재하는 지 확인한다.
        if (!repository.exists()) {
            repository.mkdirs();
        }
        factory.setRepository(repository);

        ServletFileUpload upload = new ServletFileUpload(factory);
        // The header encoding decodes field names and file names taken from the part headers.
        upload.setHeaderEncoding(encoding);

        // setSizeMax bounds the whole request body. A per-file limit is applied only when it is
        // positive.
        upload.setSizeMax(uploadMaxSize);
        if (uploadFileMaxSize > 0) {
            upload.setFileSizeMax(uploadFileMaxSize);
        }

        List<?> fileItems = upload.parseRequest(request);

        FileItem fi = null;
        for (Object obj : fileItems) {
            fi = (FileItem) obj;

            if (fi.isFormField()) {
                parseFormField(fi);
            } else {
                parseFileItem(fi);
            }
        }

    }

    private void parseFormField(FileItem item) throws IOException {
        String name = item.getFieldName();
        // Field values are decoded with the configured encoding, falling back to the request's
        // character encoding, and otherwise to FileItem's default.
        String value = getEncoding() == null ? item.getString() : item.getString(getEncoding());
        item.delete();

        setParameter(name, value);
    }

    private void parseFileItem(FileItem item) throws FileUploadException {
        // A file input left empty submits a part with an empty file name. Those parts are dropped,
        // so files holds only actual uploads.
        if (item.getName() != null && item.getName().length() > 0) {
            files.add(item);
        }
    }

    private String getEncoding() {
        // A blank encoding is replaced by the request's character encoding, and that value is
        // cached in the field.
        if (encoding == null || encoding.trim().length() < 1) {
            encoding = getCharacterEncoding();
        }

        return encoding;
    }

}
