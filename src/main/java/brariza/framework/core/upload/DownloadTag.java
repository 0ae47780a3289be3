/*
 * JSP tag that, at its end tag, prints links to the files the upload manager from the
 * ComponentRegistry holds for one programId/docId pair. groupId picks the output. "IMG" prints an
 * img tag for the first file and then a list of the files whose FILE_TYPE is "IMG". "URL" prints
 * only the first file's download URL when any file exists. "N/A" lists every file, and any other
 * value lists the files of that FILE_TYPE. Output is built by replacing $...$ placeholders in the
 * strings set in the constructor.
 */
package brariza.framework.core.upload;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * <pre>
 *    JSP File Download TAG.
 * </pre>
 * 
 */
public class DownloadTag extends BodyTagSupport {

	private static final long serialVersionUID = -4973124311609768503L;

	/**
	 * category id
	 */
	protected String programId;

	/**
	 * column id
	 */
	protected String docId;

	/**
	 * file type group
	 */
	protected String groupId = "N/A";

	/**
	 * file upload manager
	 */
	IFileUploadManager fum = (IFileUploadManager) ComponentRegistry.lookup(ServiceConstants.FILEUPLOAD);

	/**
	 * imageTag 
	 */
	protected String imgTag;

	/**
	 * urlTag
	 */
	protected String urlTag;
	
	/**
	 * listOpen
	 */
	protected String listOpen;

	/**
	 * listItem
	 */
	protected String listItem;

	/**
	 * listClose
	 */
	protected String listClose;

	/**
	 * encoding
	 */
	protected String encoding = BaseUtils.getDefaultEncoding();

	/**
	 * @param programId
	 *            the programId to set
	 */
	public void setProgramId(String programId) {
		// Null becomes empty so the request-scope key built in getUploads never contains the text
		// "null".
		this.programId = programId == null ? "" : programId;
	}

	/**
	 * @param docId
	 *            the docId to set
	 */
	public void setDocId(String docId) {
		this.docId = docId == null ? "" : docId;
	}

	/**
	 * @param groupId
	 *            the groupId to set
	 */
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	/**
	 * Constructor
	 */
	public DownloadTag() {
		// $context$ and $fileId$ are filled in every template; only listItem also uses $filename$
		// and $filesize$.
		imgTag = "<img src='$context$/filedownload.cmd?fileId=$fileId$'/>";
		urlTag = "$context$/filedownload.cmd?fileId=$fileId$";
		listOpen = "<ul class=\"download\">";
		listItem = "<li><span><a href=\"$context$/filedownload.cmd?fileId=$fileId$\">$filename$ ($filesize$ Bytes)</a></span></li>";
		listClose = "</ul>";
	}

	/**
	 * @return the encoding
	 */
	protected String getEncoding() {
		// Falls back to BaseUtils when the manager is missing or reports no encoding of its own.
		if (fum == null || fum.getDefaultEncoding() == null) {
			return BaseUtils.getDefaultEncoding();
		} else {
			return fum.getDefaultEncoding();
		}
	}

	/** {inheritDoc} */
	public int doEndTag() throws JspException {
		/* get context path from the page context. */
		String context = getContextPath(pageContext);

		try {
			List uploads = getUploads();

			JspWriter out = pageContext.getOut();

			// Only the first file becomes an image, and control then continues into the list
			// below.
			if ("IMG".equals(groupId) && uploads.size() > 0) {

				Map file = (Map) uploads.get(0);

				String temp = StringUtils.replace(imgTag, "$context$", context);
				temp = StringUtils.replace(temp, "$fileId$", (String) file.get("FILE_ID"));

				out.print(temp);

			}
			
			if ("URL".equals(groupId) && uploads.size() > 0) {

				Map file = (Map) uploads.get(0);
				
				String temp = StringUtils.replace(urlTag, "$context$", context);
				temp = StringUtils.replace(temp, "$fileId$", (String) file.get("FILE_ID"));
				
				out.print(temp);
				// Returning here skips the list; the finally block still resets groupId.
				return EVAL_PAGE;
			}

			out.print(listOpen);
			Iterator all = uploads.iterator();
			while (all.hasNext()) {

				Map each = (Map) all.next();
				
				if ("URL".equals(groupId)) {
					String temp = StringUtils.replace(urlTag, "$context$", context);
					temp = StringUtils.replace(temp, "$fileId$", (String) each.get("FILE_ID"));

					out.print(temp);
				}
				
				if ("N/A".equals(groupId) || groupId.equals(each.get("FILE_TYPE"))) {
					String temp = StringUtils.replace(listItem, "$context$", context);
					temp = StringUtils.replace(temp, "$fileId$", (String) each.get("FILE_ID"));
					// Only the file name is HTML-escaped; FILE_ID and FILE_SIZE go in as they are,
					// and FILE_SIZE must be non-null because toString is called on it.
					temp = StringUtils.replace(temp, "$filename$", StringEscapeUtils.escapeHtml((String) each.get("FILE_NAME")));
					temp = StringUtils.replace(temp, "$filesize$", each.get("FILE_SIZE").toString());
					out.print(temp);
				}

			}
			out.print(listClose);

		} catch (IOException e) {
			e.printStackTrace();
			throw new JspException(e);
		} finally {
			// A handler reused for a tag without a groupId attribute then lists all files instead
			// of keeping the previous value.
			groupId = "N/A";
		}

		return EVAL_PAGE;
	}

	/**
	 * @return list of uploaded files, cached in request scope unless groupId is "N/A"
	 */
	protected List getUploads() {

		List result = null;
		// Filtered calls share one lookup per request, keyed by the ids: programId "P1" and docId
		// "D9" use attribute "j_files_P1_D9". An IMG tag and a URL tag for the same record
		// therefore query the manager once, while "N/A" queries it every time.
		if (!"N/A".equals(groupId)) {

			result = (List) pageContext.getAttribute("j_files_" + programId + "_" + docId, PageContext.REQUEST_SCOPE);

			if (result == null) {
				result = fum.getUploads(programId, docId, null, null);
				pageContext.setAttribute("j_files_" + programId + "_" + docId, result, PageContext.REQUEST_SCOPE);
			}

		} else {
			result = fum.getUploads(programId, docId, null, null);
		}

		return result;
	}

	/**
	 * get context path from the jsp page context.
	 * 
	 * @param page
	 * @return context path of the request
	 */
	private String getContextPath(PageContext page) {
		// The cast requires an HTTP request.
		return ((HttpServletRequest) page.getRequest()).getContextPath();
	}

}
