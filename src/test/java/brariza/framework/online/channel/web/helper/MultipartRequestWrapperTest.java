/*
 * Builds a multipart/form-data body by hand and feeds it to MultipartRequestWrapper. Its
 * constructor parses the body at once, so parsing and size failures surface as FileUploadException
 * from new. The first test checks how form fields, file parts and the wrapped request's own
 * parameters are exposed. The second exceeds each size limit with a crafted body.
 */
package brariza.framework.online.channel.web.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.apache.commons.fileupload.FileUploadException;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * How FileUploadFilter's request wrapper parses a multipart body: fields, files and the size limits.
 */
public class MultipartRequestWrapperTest {

	/**
	 * The body holds two values for tag, a file input with an empty filename, and one real file
	 * a.txt whose content is the argument. q exists only as a parameter of the wrapped request.
	 */
	private static MockHttpServletRequest multipart(String fileContent) throws Exception {
		String body = "--b\r\nContent-Disposition: form-data; name=\"tag\"\r\n\r\nx\r\n"
				+ "--b\r\nContent-Disposition: form-data; name=\"tag\"\r\n\r\ny\r\n"
				+ "--b\r\nContent-Disposition: form-data; name=\"empty\"; filename=\"\"\r\n\r\n\r\n"
				+ "--b\r\nContent-Disposition: form-data; name=\"f\"; filename=\"a.txt\"\r\n\r\n" + fileContent + "\r\n--b--\r\n";
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/channel/file/upload");
		request.setContentType("multipart/form-data; boundary=b");
		request.setContent(body.getBytes("UTF-8"));
		request.addParameter("q", "query");
		return request;
	}

	@Test
	public void fieldsAndFilesAreParsedAndEmptyFileInputsDropped() throws Exception {
		// With a per-file limit of 10 the 5-byte file fits. The input with an empty filename is
		// dropped, so getFiles holds only a.txt.
		MultipartRequestWrapper wrapper = new MultipartRequestWrapper(multipart("12345"), "target/multipart-tmp", 10000, 10, "UTF-8");
		assertArrayEquals(new String[] { "x", "y" }, wrapper.getParameterValues("tag"));
		assertEquals("x", wrapper.getParameter("tag"));
		// a name missing from the body falls back to the wrapped request only through getParameter
		assertEquals("query", wrapper.getParameter("q"));
		assertEquals(null, wrapper.getParameterValues("q"));
		assertEquals(1, wrapper.getFiles().size());
		assertEquals("a.txt", wrapper.getFiles().get(0).getName());
		wrapper.release();
	}

	@Test
	public void eachFileAndWholeRequestLimits() throws Exception {
		try {
			// An 11-byte file exceeds the per-file limit of 10 by one byte.
			new MultipartRequestWrapper(multipart("12345678901"), "target/multipart-tmp", 10000, 10, "UTF-8");
			fail("per-file limit");
		} catch (FileUploadException expected) {
		}
		try {
			// This constructor takes a single size limit. 100 bytes is less than the whole body,
			// whose four parts with their headers run to a few hundred bytes, even though the file
			// itself is one byte.
			new MultipartRequestWrapper(multipart("1"), "target/multipart-tmp", 100, "UTF-8");
			fail("request limit");
		} catch (FileUploadException expected) {
		}
	}
}
