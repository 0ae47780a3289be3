package brariza.framework.core.upload.internal;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.lang.ArrayUtils;

/**
 * JakartaFileUploadManager.uploadFile 이 돌려주는 요청 wrapper.
 * 파라미터는 이 객체가 가진 값만 보이고, 저장한 파일들은 rollback 때 지운다.
 */
public class FileUploadRequest extends HttpServletRequestWrapper {

	private Map<String, String[]> parameters = new HashMap<String, String[]>();

	private List<File> uploadedFiles = new ArrayList<File>();

	public FileUploadRequest(HttpServletRequest request) {
		super(request);
	}

	/**
	 * 같은 이름의 값 뒤에 더한다: 한 요청에 올린 여러 파일의 j_file_* 값은 파일 순서대로 남는다.
	 */
	public void setParameter(String name, String value) {
		String[] values = parameters.get(name);
		parameters.put(name, values == null ? new String[] { value } : (String[]) ArrayUtils.add(values, value));
	}

	public String getParameter(String name) {
		String[] values = parameters.get(name);
		return values == null ? null : values[0];
	}

	public String[] getParameterValues(String name) {
		return parameters.get(name);
	}

	public Enumeration<?> getParameterNames() {
		return Collections.enumeration(parameters.keySet());
	}

	public Map<String, String[]> getParameterMap() {
		return Collections.unmodifiableMap(parameters);
	}

	public void addUploadedFile(File file) {
		uploadedFiles.add(file);
	}

	public void deleteUploadedFiles() {
		for (File file : uploadedFiles) {
			if (file.exists()) {
				file.delete();
			}
		}
		uploadedFiles.clear();
	}
}
