package brariza.framework.core.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * 메모리 상에 있는 DOM모델 정보나 파일을 외부 XML파일로 기록하기 위한 XML Writer 클래스이다.
 */
public class XmlWriter 
{
    static final String UTF8 = "UTF-8";

    // Indent하는 크기를 지정하기 위한 어트리뷰트
    static final String PROP_INDENT = "{http://xml.apache.org/xslt}indent-amount";
    // Indent하는 기본 크기
    static final int DEFAULT_INDENT = 4;

    /**
     * Optional stylesheet. When it is set, the source is transformed through it and emitted with
     * the html output method instead of being copied as XML.
     */
    private Source xslSource = null;
    /**
     * Every constructor sets this, and each writeTo call reads it again. A DOM or file-based
     * source can be written repeatedly, but a source over a caller's stream is consumed by the
     * first write.
     */
    private Source xmlSource = null;

    private int indentAmount = DEFAULT_INDENT;

    private String encoding = UTF8;

    /**
     * 입력 XML 파일을 지정하여 Source객체를 생성하면 XML문서를 작성할때 입력 XML파일의 내용을 읽어와 기록한다.
     * 
     * @param inputFile
     *            입력 XML파일
     */
    public XmlWriter(File inputFile) 
    {
        xmlSource = new StreamSource(inputFile);
    }

    /**
     * 입력으로 Source객체를 지정하면 XML문서를 작성할때 입력 Source객체로부터 읽어와 기록한다.
     * 
     * @param inputSource
     *            입력 Source
     */
    public XmlWriter(javax.xml.transform.Source inputSource) 
    {
        xmlSource = inputSource;
    }

    /**
     * 입력으로 DOM modle객체를 지정하면 XML문서를 작성할때 DOM model객체로부터 읽어와 기록한다.
     * 
     * @param doc
     *            DOM model 객체
     */
    public XmlWriter(Document doc) 
    {
        xmlSource = new DOMSource(doc);
    }

    /**
     * 생성될 XML문서의 indent크기를 가져온다.
     * 
     * @return indent 크기
     */
    public int getIndentAmount() 
    {
        return indentAmount;
    }

    /**
     * 생성될 XML문서의 한글 인코딩 정보를 가져온다.
     * 
     * @return 한글 인코딩 정보
     */
    public String getEncoding() 
    {
        return encoding;
    }

    /**
     * 생성될 XML문서의 Indent 크기를 설정한다.
     * 
     * @param newIndentAmount
     *            설정할 Indent크기 값
     */
    public void setIndentAmount(int newIndentAmount) 
    {
        // Zero is accepted despite the message; only negative amounts are rejected.
        if (newIndentAmount < 0)
            throw new IllegalArgumentException("Indent-Amount must be positive !");
        indentAmount = newIndentAmount;
    }

    /**
     * 생성될 XML문서의 한글 인코딩 정보를 설정한다. 기본값은 UTF-8이다.
     * 
     * @param encoding
     *            설정할 인코딩 정보
     */
    public void setEncoding(String encoding) 
    {
        // The name is not checked here. It is handed to the transformer's ENCODING output property
        // at write time.
        this.encoding = encoding;
    }

    /**
     * 생성된 XML문서를 HTML로 변경하기 위한 스타일시트를 지정한다.
     * 
     * @param file
     *            스타일시트 파일
     */
    public void setStyleSheet(File file) 
    {
        xslSource = new StreamSource(file);
    }

	/**
     * 생성된 XML문서를 Writer객체에게 기록한다.
     * 
     * @param writer
     *            XML문서가 기록될 writer객체
     * @exception javax.xml.transform.TransformerException
     *                정의되지 않은 transformer사용, 엘리먼트 이동문제 발생시
     */
    public void writeTo(Writer writer) 
		    throws javax.xml.transform.TransformerException 
	{
        // A fresh transformer is built per write, so it picks up the current indent, encoding and
        // stylesheet settings.
        Transformer transformer = getTransformer();
        // With a Writer, the transformer produces characters and the writer's own charset decides
        // the bytes. The encoding setting then only appears in the XML declaration.
        transformer.transform(xmlSource, new StreamResult(writer));
    }

    /**
     * 생성된 XML문서를 outputstream에 기록한다.
     * 
     * @param out
     *            생성된 XML문서를 기록할 OutputStream 객체
     * @exception javax.xml.transform.TransformerException
     *                정의되지 않은 transformer사용, 엘리먼트 이동문제 발생시
     * @see <code>XmlWriter.setEncoding(String)</code>
     */
    public void writeTo(OutputStream out) 
                throws javax.xml.transform.TransformerException 
	{
        Transformer transformer = getTransformer();
        // With an OutputStream, the transformer itself encodes the bytes using the encoding
        // setting.
        transformer.transform(xmlSource, new StreamResult(out));
    }

    /**
     * 생성된 XML문서를 파일로 기록한다.
     * 
     * @param fileName
     *            파일이름
     * @exception javax.xml.transform.TransformerException
     *                정의되지 않은 transformer사용, 엘리먼트 이동문제 발생시
     * @exception IOException
     *                처리시 입출력문제 발생시
     * @see <code>XmlWriter.setEncoding(String)</code>
     */
    public void writeTo(String fileName) 
		    throws javax.xml.transform.TransformerException, IOException 
	{
        // The file stream truncates any existing file, and the transformer encodes the bytes
        // using the encoding declared in the output.
        OutputStream fOut = new java.io.FileOutputStream(fileName, false); // No Append!
		try {
			writeTo(fOut);
		} finally {
			// Closing flushes the buffered output to the file.
			fOut.close();
		}
    }

    /** Helper method to get transformer instance */
    private Transformer getTransformer() {
        Transformer transformer = null;
        try {
            if (xslSource == null) {
                // With no stylesheet, the identity transform copies the source unchanged.
                transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            } else {
                transformer = TransformerFactory.newInstance().newTransformer(xslSource);
                transformer.setOutputProperty(OutputKeys.METHOD, "html");
            }
        } catch (javax.xml.transform.TransformerConfigurationException e) {
            // Configuration failures reach callers as an unchecked RuntimeException, not a
            // TransformerException.
            throw new RuntimeException("Failed to create new Transformer object !", e);
        }

        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
        // This is a namespaced, processor-specific key, so a processor that does not recognise it
        // ignores it. With the default of 4, the value passed is "4".
        transformer.setOutputProperty(PROP_INDENT, indentAmount + "");
        return transformer;
    }
}
