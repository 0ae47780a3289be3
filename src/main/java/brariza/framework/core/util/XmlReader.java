package brariza.framework.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML문서를 파싱하기 위한 XML Reader 클래스
 */
public final class XmlReader {

    static final String JAXP_SCHEMA_LANGUAGE = "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

    static final String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";

    static final String JAXP_SCHEMA_SOURCE = "http://java.sun.com/xml/jaxp/properties/schemaSource";

    /** 내부적으로 사용하는 문서빌더 팩토리 인스턴스 */
    protected DocumentBuilderFactory docBuilderFactory = null;
    /** 내부적으로 사용하는 문서빌더 인스턴스 */
    protected DocumentBuilder docBuilder = null;

    /**
     * 생성자로 내부적으로 사용하는 문서 빌더팩토리와 빌더 인스턴스를 생성한다. 디폴트로 DTD 문서를 스킵한다.
     */
    public XmlReader() {
        try {
        	DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();          
        	docBuilderFactory.setIgnoringComments(false);
        	// Namespace prefixes are resolved, and comments are kept as nodes in the parsed DOM.
        	docBuilderFactory.setNamespaceAware(true);
	        docBuilder = docBuilderFactory.newDocumentBuilder();
            // This must run after docBuilder exists, because the resolver is registered on it. A
            // failure during construction is only printed and is not thrown to the caller.
            setIgnoreDtd(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 스킵이 설정되어 있다면 DocumentBuilder에 SkippingEntityResolver를 등록하여 XML문서의 DTD스펙을 무시하도록 설정한다.
     * 
     * @param ignore
     *            true이면 XML문서의 DTD스펙을 무시한다.
     */
    public void setIgnoreDtd(boolean ignore) {
        // Passing false changes nothing. A resolver registered earlier stays in place, and default
        // entity resolution is not restored.
        if (ignore) {
            docBuilder.setEntityResolver(new SkippingEntityResolver());
        }
    }

    /**
     * <code>uri</code>가 가리키는 XML문서를 파싱하여 DOM 모델로 생성한다.
     * 
     * @param uri
     *            파싱할 XML 문서의 uri
     * @return 파싱한 결과로 생성된 DOM 도큐멘트 객체
     * @exception IOException
     *                주어진 XML문서에 입출력 오류 발생시 발생
     * @exception SAXException
     *                XML문서 파싱중 발생하는 에러
     */
    public Document parse(String uri) throws IOException, SAXException {
        return docBuilder.parse(uri);
    }

    /**
     * <code>file</code>의 XML문서를 파싱하여 DOM 모델로 생성한다.
     * 
     * @param file
     *            파싱할 XML 문서의 레퍼런스
     * @return 파싱한 결과로 생성된 DOM 도큐멘트 객체
     * @exception IOException
     *                주어진 XML문서에 입출력 오류 발생시 발생
     * @exception SAXException
     *                XML문서 파싱중 발생하는 에러
     */
    public Document parse(File file) throws IOException, SAXException {
        return docBuilder.parse(file);
    }

    /**
     * <code>is</code>의 XML문서를 파싱하여 DOM 모델로 생성한다.
     * 
     * @param is
     *            파싱할 XML 문서를 가지고 있는 입력스트림
     * @return 파싱한 결과로 생성된 DOM 도큐멘트 객체
     * @exception IOException
     *                주어진 XML문서에 입출력 오류 발생시 발생
     * @exception SAXException
     *                XML문서 파싱중 발생하는 에러
     */
    public Document parse(InputStream is) throws IOException, SAXException {
        return docBuilder.parse(is);
    }

    /**
     * <code>is</code>의 XML문서를 파싱하여 DOM 모델로 생성한다.
     * 
     * @param is
     *            파싱할 XML 문서를 가지고 있는 입력소스
     * @return 파싱한 결과로 생성된 DOM 도큐멘트 객체
     * @exception IOException
     *                주어진 XML문서에 입출력 오류 발생시 발생
     * @exception SAXException
     *                XML문서 파싱중 발생하는 에러
     */
    public Document parse(InputSource is) throws IOException, SAXException {
        return docBuilder.parse(is);
    }

    /**
     * DTD스펙을 스킵 하기 위해서 있는 내부적으로 사용하는 클래스이다.
     */
    protected final class SkippingEntityResolver implements EntityResolver
    {
        /** 모든 외부 엔티티를 빈 입력으로 대체한다. */
        public InputSource resolveEntity(String publicId, String systemId)
                throws SAXException, IOException 
        {
            // Every external entity, including the DTD, resolves to empty content. Documents
            // therefore parse without fetching the referenced files, and nothing declared in those
            // files is applied.
            return new InputSource(new StringReader(""));
        }
    }
}
