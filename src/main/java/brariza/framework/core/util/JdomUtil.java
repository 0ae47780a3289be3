package brariza.framework.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <pre>
 * JDOM tool.
 * </pre>
 */
public class JdomUtil {
    /**
     * resolves every external entity to an empty one.
     */
    private static final EntityResolver EMPTY_ENTITY_RESOLVER = new EntityResolver() {
        // Every external entity, including a DTD named in a DOCTYPE, is read as empty text, so the
        // parser never opens the system id.
        public InputSource resolveEntity (String publicId, String systemId) throws SAXException, IOException {
            return new InputSource ( new StringReader(""));
        }
    };

    /**
     * generate a JDOM Document from inputstream.
     * @param in InputStream
     * @return document
     * @throws JDOMException JDomException
     * @throws IOException IOException
     */
    public static Document getJDOMDocument(InputStream in) throws JDOMException, IOException {
        Document doc = null;
        SAXBuilder builder = new SAXBuilder();
        // Same behaviour as EMPTY_ENTITY_RESOLVER, but a new resolver is created on each call.
        builder.setEntityResolver (new EntityResolver() { public InputSource resolveEntity (String publicId, String systemId) throws SAXException, IOException {
            // returns a dummy entity
            return new InputSource ( new StringReader(""));
        }});
        doc = builder.build (in);
        return doc;
    }
    /**
     * generate a JDOM Document using input string
     * @param xml String
     * @return Document
     * @throws JDOMException JDomException
     * @throws IOException IOException
     */
    public static Document getJDOMDocument(String xml) throws JDOMException, IOException {
        // removing leading and trailing whitespaces
        // the parser cannot handle these whitespaces.
        xml = xml.trim();
        StringReader sReader = new StringReader(xml);
        Document doc = null;
        SAXBuilder builder = new SAXBuilder();
        builder.setEntityResolver(EMPTY_ENTITY_RESOLVER);
        doc = builder.build(sReader);
        return doc;
    }
    /**
     * generate a JDOM Document using reader.
     * @param sReader Reader
     * @return document
     * @throws JDOMException JDomException
     * @throws IOException IOException
     */
    public static Document getJDOMDocument (Reader sReader) throws JDOMException,
            IOException {
        Document doc = null;
        SAXBuilder builder = new SAXBuilder();
        builder.setEntityResolver(EMPTY_ENTITY_RESOLVER);
        doc = builder.build (sReader);
        return doc;
    }
    
    /**
     * generate a JDOM Document using file.
     * @param file File
     * @return Document
     * @throws JDOMException JDomException
     * @throws IOException IOException
     */
    public static Document getJDOMDocument (File file) throws JDOMException, IOException {
        SAXBuilder builder = new SAXBuilder();
        builder.setEntityResolver(EMPTY_ENTITY_RESOLVER);
        Document doc = null;
        doc = builder.build (file);
        return doc;
    }
    /**
     * generate String from JDOM Document.
     * To prevent collapsing whitespaces a format must be provided.
     * @param doc Document
     * @param encoding An encoding used in serialized document. e.g. "UTF-8"
     * @return XML string in the JDOM Document
     */
    public static String JDOMDocument2String (Document doc, String encoding) {
        Format format = Format.getPrettyFormat();
        // The pretty format indents elements, while PRESERVE leaves whitespace inside text content
        // as it is.
        format.setTextMode (Format.TextMode.PRESERVE);
        // With null, the format keeps its own default encoding. The encoding only changes the
        // declaration and character escaping; the result is still a String, not bytes.
        if (encoding != null) {
            format.setEncoding (encoding);
        }
        XMLOutputter out = new XMLOutputter (format);
        return out.outputString (doc);
    }
}
