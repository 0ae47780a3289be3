/*
 * Reads XML with XmlReader and writes it back with XmlWriter. The tests check that a DOCTYPE
 * naming a DTD that cannot be found does not stop parsing, and that non-ASCII text and attributes
 * survive a UTF-8 round trip through a file. They also check that a stylesheet set on the writer
 * is applied to the output.
 */
package brariza.framework.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class XmlReaderWriterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsADocumentWithAMissingDtdAndWritesItBack() throws Exception {
		String xml = "<?xml version=\"1.0\"?>\n<!DOCTYPE root SYSTEM \"missing/none.dtd\">\n"
				+ "<root><item id=\"1\">가나</item></root>";
		// The DOCTYPE names a DTD path that does not exist, yet parsing must still succeed and
		// keep the element text.
		Document doc = new XmlReader().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		assertEquals("가나", doc.getElementsByTagName("item").item(0).getTextContent());

		File out = new File(tmp.getRoot(), "out.xml");
		XmlWriter writer = new XmlWriter(doc);
		// The chosen encoding is expected to appear in the written XML declaration, as checked
		// below.
		writer.setEncoding("UTF-8");
		java.io.FileOutputStream fos = new java.io.FileOutputStream(out);
		writer.writeTo(fos);
		// The test closes the stream itself after writeTo, so the file is complete before it is
		// read back.
		fos.close();

		String written = new String(Files.readAllBytes(out.toPath()), "UTF-8");
		assertTrue(written, written.contains("encoding=\"UTF-8\""));
		// The File overload is used here, so both input forms of parse are covered.
		Document again = new XmlReader().parse(out);
		assertEquals("1", ((org.w3c.dom.Element) again.getElementsByTagName("item").item(0)).getAttribute("id"));
		assertEquals("가나", again.getElementsByTagName("item").item(0).getTextContent());
	}

	@Test
	public void stylesheetTurnsTheOutputIntoHtml() throws Exception {
		File xsl = tmp.newFile("t.xsl");
		// The stylesheet copies the text of root/item into an html body.
		Files.write(xsl.toPath(), ("<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\"><html><body><xsl:value-of select=\"root/item\"/></body></html></xsl:template>"
				+ "</xsl:stylesheet>").getBytes("UTF-8"));
		Document doc = new XmlReader().parse(new ByteArrayInputStream("<root><item>x</item></root>".getBytes("UTF-8")));
		XmlWriter writer = new XmlWriter(doc);
		writer.setStyleSheet(xsl);
		java.io.StringWriter sw = new java.io.StringWriter();
		writer.writeTo(sw);
		// All whitespace is removed before the check, so indentation or line breaks added by the
		// transformer do not affect the result.
		assertTrue(sw.toString(), sw.toString().replaceAll("\\s", "").contains("<html><body>x</body></html>"));
	}
}
