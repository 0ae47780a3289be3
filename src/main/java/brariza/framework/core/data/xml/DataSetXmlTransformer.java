/*
 * Converts an IDataSet to XML and parses such XML back into a DataSet. Each public static method
 * builds a fresh transformer and calls init to create the document builder. On the write path, the
 * method then sets the encoding and output target; transDsToXml builds the DOM into doc, and
 * generateXml serializes it. On the read path, transXmlToDs parses into doc and fills dataSet from
 * the root's children, using getRsHeaderNames and generateRecodeSet for record sets. These steps
 * share instance fields, so init must run first and the output fields must be set before
 * generateXml. The type attribute written on each element decides how its text is parsed when read
 * back.
 */
package brariza.framework.core.data.xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordHeader;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.util.ByteUtils;
import brariza.framework.core.util.StringUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * 데이터셋의 내용을 XML로 변환/XML을 데이터셋으로 변환하는 전용 클래스<br>
 * xml형태는
 * <pre>
 * {@code
 * <dataset>
 * 	<필드명 type="타입">필드 value</필드명>
 * 	<레코드셋명 type="recordset">
 * 		<record seq="1">
 * 			<헤더명 type="타입">헤더 value</헤더명>
 * 			<헤더명 type="타입">헤더 value</헤더명>
 * 			...
 * 		</record>
 * 		<record seq="2"></record>
 * 		...
 * 	</레코드셋명>
 * 	...
 * </dataset>}
 * </pre>
 */
public class DataSetXmlTransformer {

	/**
	 * When this is empty, generateXml falls back to UTF-8.
	 */
	private String encoding = "";

	/**
	 * DOM document shared between the build or parse step and serialization.
	 */
	private Document doc = null;

	private DocumentBuilderFactory documentFactory = null;

	/**
	 * Exactly one of ops and writer is set by the calling static method; generateXml checks ops
	 * first.
	 */
	private OutputStream ops = null;

	private Writer writer = null;

	private DocumentBuilder docBuilder = null;

	private Transformer transformer = null;

	/**
	 * Result of transXmlToDs, which the static xmlToDataSet methods return.
	 */
	private IDataSet dataSet = null;

	private static final String DATA_SET = "dataset";

	private static final String RECORD_SET = "recordset";

	private static final String TYPE = "type";

	private static final String RECORD = "record";

	/**
	 * A 1-based record position written on output; the parser does not read it back and keeps
	 * records in document order.
	 */
	private static final String SEQ = "seq";

	/**
	 * 데이터셋 객체를 xml로 변환하여 결과를 OutputStream에 쓴다.
	 * 
	 * @param ds
	 * @param ops
	 * @param xmlencoding UTF-8, KS_C_5601-1987, ASCII, EUC-KR
	 */
	public static void dataSetToXml(IDataSet ds, OutputStream ops, String xmlencoding) {
		DataSetXmlTransformer dataSetXmlTransformer = new DataSetXmlTransformer();

		// init must come first because transDsToXml needs docBuilder; encoding and ops must be set
		// before generateXml reads them.
		dataSetXmlTransformer.init();
		dataSetXmlTransformer.encoding = xmlencoding;
		dataSetXmlTransformer.ops = ops;
		dataSetXmlTransformer.transDsToXml(ds);
		dataSetXmlTransformer.generateXml();
	}

	/**
	 * 데이터셋 객체를 xml로 변환하여 결과를 OutputStream에 쓴다. 인코딩은 UTF-8이다.
	 * 
	 * @param ds
	 * @param ops
	 * @see #dataSetToXml(IDataSet, OutputStream, String)
	 */
	public static void dataSetToXml(IDataSet ds, OutputStream ops) {
		dataSetToXml(ds, ops, "UTF-8");
	}

	/**
	 * 데이터셋 객체를 xml로 변환하여 결과를 Writer에 쓴다.
	 * 
	 * @param ds
	 * @param writer
	 * @param xmlencoding UTF-8, KS_C_5601-1987, ASCII, EUC_KR
	 */
	public static void dataSetToXml(IDataSet ds, Writer writer, String xmlencoding) {
		DataSetXmlTransformer dataSetXmlTransformer = new DataSetXmlTransformer();

		dataSetXmlTransformer.init();
		dataSetXmlTransformer.encoding = xmlencoding;
		dataSetXmlTransformer.writer = writer;
		dataSetXmlTransformer.transDsToXml(ds);
		dataSetXmlTransformer.generateXml();
	}

	/**
	 * InputStream을 읽어 데이터셋 객체로 변환해주는 메소드
	 * 
	 * @param in
	 * @return
	 */
	public static IDataSet xmlToDataSet(InputStream in) {
		DataSetXmlTransformer dataSetXmlTransformer = new DataSetXmlTransformer();

		dataSetXmlTransformer.init();
		dataSetXmlTransformer.transXmlToDs(in);

		return dataSetXmlTransformer.dataSet;
	}
	
	/**
	 * Reader를 읽어 데이터셋 객체로 변환해주는 메소드
	 * 
	 * @param reader
	 * @return
	 */
	public static IDataSet xmlToDataSet(Reader reader) {
		DataSetXmlTransformer dataSetXmlTransformer = new DataSetXmlTransformer();

		dataSetXmlTransformer.init();
		dataSetXmlTransformer.transXmlToDs(reader);

		return dataSetXmlTransformer.dataSet;
	}

	/**
	 * With the disallow-doctype-decl feature, any input carrying a DOCTYPE fails to parse.
	 * XInclude and entity expansion are also switched off. A parser that rejects these settings
	 * ends in a wrapped RuntimeException.
	 */
	private void init() {
		documentFactory = DocumentBuilderFactory.newInstance();

		try {
			// DTD와 외부 엔티티를 허용하지 않는다
			documentFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			documentFactory.setXIncludeAware(false);
			documentFactory.setExpandEntityReferences(false);

			docBuilder = documentFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new RuntimeException(e);
		}
	}

	private Element initElement(String nodeName) {
		Element element = doc.createElement(nodeName);

		return element;
	}

	private void setAttribute(Element element, String attributeName, String value) {
		element.setAttribute(attributeName, value);
	}

	/**
	 * Accepts only an InputStream or Reader. Each element child of the root becomes one field or
	 * record set, chosen by its type attribute. Numeric and byteArray types are parsed from the
	 * text, and any other type is kept as the raw text string.
	 */
	private IDataSet transXmlToDs(Object obj) {
		String[] headerNames = null;

		InputSource source = null;

		dataSet = new DataSet();

		IRecordSet recordSet = null;

		Node node = null;

		try {
			if (obj instanceof InputStream) {
				source = new InputSource((InputStream)obj);
			} else if (obj instanceof Reader) {
				source = new InputSource((Reader)obj);
			} else {
				// A null argument also lands here, since instanceof is false for null.
				throw new RuntimeException("InputStream or Reader is null. ");
			}

			doc = docBuilder.parse(source);

			Element root = doc.getDocumentElement();
			NodeList nodeLists = root.getChildNodes();

			Node attribute = null;

			NamedNodeMap nodeMap = null;

			for (int i = 0; i < nodeLists.getLength(); i++) {
				node = nodeLists.item(i);

				// Skips text nodes such as the whitespace that indented output places between
				// elements.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					nodeMap = node.getAttributes();

					attribute = nodeMap.getNamedItem(TYPE);

					// The record set check is case-sensitive, while the later type checks ignore
					// case. Both "integer" and "int" parse as Integer.
					if (attribute.getNodeValue().equals(RECORD_SET)) {
						// Header names come from the first record only, so they must be known
						// before the RecordSet is created and filled.
						headerNames = getRsHeaderNames(node);
						recordSet = new RecordSet(node.getNodeName(), headerNames);

						generateRecodeSet(node, recordSet);

						dataSet.putRecordSet(node.getNodeName(), recordSet);
					} else if ("double".equalsIgnoreCase(attribute.getNodeValue())) {
						dataSet.putField(node.getNodeName(), Double.parseDouble(node.getTextContent()));
					} else if ("float".equalsIgnoreCase(attribute.getNodeValue())) {
						dataSet.putField(node.getNodeName(), Float.parseFloat(node.getTextContent()));
					} else if ("long".equalsIgnoreCase(attribute.getNodeValue())) {
						dataSet.putField(node.getNodeName(), Long.parseLong(node.getTextContent()));
					} else if ("integer".equalsIgnoreCase(attribute.getNodeValue()) || "int".equalsIgnoreCase(attribute.getNodeValue())) {
						dataSet.putField(node.getNodeName(), Integer.parseInt(node.getTextContent()));
					} else if ("bigdecimal".equalsIgnoreCase(attribute.getNodeValue())) {
						dataSet.putField(node.getNodeName(), new BigDecimal(node.getTextContent()));
					} else if ("byteArray".equalsIgnoreCase(attribute.getNodeValue())) {
						dataSet.putField(node.getNodeName(), ByteUtils.hexToByteArray(node.getTextContent()));
					} else {
						dataSet.putField(node.getNodeName(), node.getTextContent());
					}
				}
			}
		} catch (Exception e) {
			// Any failure is wrapped with the name of the last node visited. For example, <amount
			// type="int">abc</amount> fails in Integer.parseInt and reports node=amount.
			throw new RuntimeException(
					(node == null)? "Can not parse xml" : "Can not parse xml. node=" + node.getNodeName(), e);
		}

		return dataSet;
	}

	/**
	 * Builds a <dataset> root and appends every field element before any record set element, so
	 * fields always precede record sets in the output.
	 */
	private void transDsToXml(IDataSet ds) {
		doc = docBuilder.newDocument();

		String keyName = "";

		String rsId = "";

		Element subElement = null;

		Object obj = null;

		IRecordSet rs = null;

		Iterator<String> dsFieldKeys = ds.getFieldKeys();
		Iterator<String> dsRsKeys = ds.getRecordSetIds();

		Element root = initElement(DATA_SET);
		doc.appendChild(root);

		while (dsFieldKeys.hasNext()) {
			keyName = dsFieldKeys.next();
			subElement = initElement(keyName);
			root.appendChild(subElement);

			obj = ds.getObjectField(keyName);
			// An empty rsId is passed because a plain field value needs no record set name.
			confirmDataType(obj, "", subElement);
		}

		while (dsRsKeys.hasNext()) {
			rsId = dsRsKeys.next();
			subElement = initElement(rsId);
			root.appendChild(subElement);

			rs = ds.getRecordSet(rsId);

			confirmDataType(rs, rsId, subElement);
		}
	}

	/**
	 * Writes one <record seq="n"> per record, where n is i+1, so the first record gets seq="1".
	 * Its children follow the order of rs.getHeaders(), and a value that is itself an IRecordSet
	 * is written recursively through confirmDataType.
	 */
	private void transRsToElement(IRecordSet rs, String rsId, Element parentElement) {
		String[] headerNames = null;
		Iterator<IRecordHeader> iterHeaders = null;

		Element rsElement = null;
		Element element = null;

		IRecordHeader recordHeader = null;
		IRecord record = null;

		Object obj = null;

		for (int i = 0; i < rs.getRecordCount(); i++) {
			int num = 0;
			// The array is rebuilt for each record and only holds the current header name at index
			// num.
			headerNames = new String[rs.getHeaderCount()];
			iterHeaders = rs.getHeaders();

			record = rs.getRecord(i);

			rsElement = initElement(RECORD);
			setAttribute(rsElement, SEQ, i + 1 + "");

			parentElement.appendChild(rsElement);

			while (iterHeaders.hasNext()) {
				recordHeader = iterHeaders.next();

				//중복 컬럼명을 가져올 수 없음
				headerNames[num] = recordHeader.getName();

				obj = record.getObject(headerNames[num]);

				// Both branches create an element named after the header. A nested record set also
				// passes that name as its rsId.
				if (obj instanceof IRecordSet) {
					element = initElement(headerNames[num]);
					
					confirmDataType(obj, headerNames[num], element);
				} else {
					element = initElement(headerNames[num]);

					confirmDataType(obj, "", element);
				}

				rsElement.appendChild(element);

				num++;
			}
		}
	}

	private void transFdToElement(String value, Element element) {
		element.setTextContent(value);
	}

	/**
	 * Picks the type attribute that the parser later reads. A Number uses its lowercased simple
	 * class name; for example, an Integer 42 becomes text "42" with type="integer", and a
	 * BigDecimal becomes type="bigdecimal". A byte[] is written as hex with type="byteArray", and
	 * any other value is cast to String with type="string".
	 */
	private void confirmDataType(Object obj, String rsId, Element parentElement) {
		// recordset, 숫자, byte[], 그 외는 문자열로 기록한다
		if (obj instanceof IRecordSet) {
			setAttribute(parentElement, TYPE, "recordset");
			transRsToElement((IRecordSet)obj, rsId, parentElement);
		} else if (obj instanceof Number) {
			transFdToElement(((Number) obj).toString(), parentElement);
			setAttribute(parentElement, TYPE, obj.getClass().getSimpleName().toLowerCase());
		} else if (obj instanceof byte[]) {
			transFdToElement(ByteUtils.byteArrayToHex((byte[])(byte[])obj) , parentElement);
			setAttribute(parentElement, TYPE, "byteArray");
		} else {
			transFdToElement((String) obj, parentElement);
			setAttribute(parentElement, TYPE, "string");
		}
	}

	/**
	 * A new Transformer is created on each call, and indentation is switched on. Output goes to
	 * ops if it is set, otherwise to writer, and a RuntimeException is thrown when neither is set.
	 */
	private void generateXml() {
		StreamResult result = null;
		try {
			transformer = TransformerFactory.newInstance().newTransformer();

			// When StringUtils.isEmpty reports no encoding, UTF-8 is used.
			if (StringUtils.isEmpty(encoding)) {
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			} else {
				transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			}

			transformer.setOutputProperty(OutputKeys.INDENT, "yes");

			DOMSource source = new DOMSource(doc);

			if (ops != null) {
				result = new StreamResult(ops);
			} else if (writer != null) {
				result = new StreamResult(writer);
			} else {
				throw new RuntimeException("OutputStream or Writer is null");
			}

			transformer.transform(source, result);
		} catch (TransformerException e) {
			throw new RuntimeException("Can not transform dataset to xml", e);
		}
	}

	/**
	 * Each element child of node gets one record from rs.newRecord(), and each element grandchild
	 * sets one column by its tag name. A nested record set is created and placed in the record
	 * first, then filled by a recursive call with the same rules.
	 */
	private void generateRecodeSet(Node node, IRecordSet rs) {
		NodeList childrenLists = node.getChildNodes();
		NodeList grandChildrenLists = null;

		Node subNode = null;
		Node grandNode = null;

		Node attribute = null;

		NamedNodeMap nodeMap = null;

		IRecord record = null;
		IRecordSet subRs = null;
		String[] subHeaderNames = null;

		String type = "";

		for (int i = 0; i < childrenLists.getLength(); i++) {
			subNode = childrenLists.item(i);

			if (subNode.getNodeType() == Node.ELEMENT_NODE) {
				grandChildrenLists = subNode.getChildNodes();

				record = rs.newRecord();

				for (int j = 0; j < grandChildrenLists.getLength(); j++) {
					grandNode = grandChildrenLists.item(j);

					if (grandNode.getNodeType() == Node.ELEMENT_NODE) {
						nodeMap = grandNode.getAttributes();

						attribute = nodeMap.getNamedItem(TYPE);

						type = attribute.getNodeValue();

						if (type.equals(RECORD_SET)) {
							subHeaderNames = getRsHeaderNames(grandNode);

							subRs = new RecordSet(grandNode.getNodeName(), subHeaderNames);

							record.set(grandNode.getNodeName(), subRs);

							generateRecodeSet(grandNode, subRs);
						} else if ("double".equalsIgnoreCase(type)) {
							record.set(grandNode.getNodeName(), Double.parseDouble(grandNode.getTextContent()));
						} else if ("float".equalsIgnoreCase(type)) {
							record.set(grandNode.getNodeName(), Float.parseFloat(grandNode.getTextContent()));
						} else if ("long".equalsIgnoreCase(type)) {
							record.set(grandNode.getNodeName(), Long.parseLong(grandNode.getTextContent()));
						} else if ("integer".equalsIgnoreCase(type)) {
							record.set(grandNode.getNodeName(), Integer.parseInt(grandNode.getTextContent()));
						} else if ("bigdecimal".equalsIgnoreCase(type)) {
							record.set(grandNode.getNodeName(), new BigDecimal(grandNode.getTextContent()));
						} else if ("byteArray".equalsIgnoreCase(type)) {
							record.set(grandNode.getNodeName(), ByteUtils.hexToByteArray(grandNode.getTextContent()));
						}  else {
							record.set(grandNode.getNodeName(), grandNode.getTextContent());
						}
					}
				}
			}
		}
	}

	/**
	 * Only the first element child is scanned, because flag turns false after it. For example, a
	 * first record holding <name> and <age> yields ["name", "age"]. A record set element with no
	 * records yields an empty array.
	 */
	private String[] getRsHeaderNames(Node node) {
		boolean flag = true;

		NodeList subNodeLists = null;
		NodeList grandNodeLists = null;

		Node subNode = null;
		Node grandNode = null;

		List<String> headerLists = new ArrayList<String>();

		subNodeLists = node.getChildNodes();

		for (int i = 0; i < subNodeLists.getLength(); i++) {
			subNode = subNodeLists.item(i);

			if ((subNode.getNodeType() == Node.ELEMENT_NODE) && flag) {
				grandNodeLists = subNode.getChildNodes();

				for (int j = 0; j < grandNodeLists.getLength(); j++) {
					grandNode = grandNodeLists.item(j);

					if (grandNode.getNodeType() == Node.ELEMENT_NODE) {
						headerLists.add(grandNode.getNodeName());
					}
				}

				flag = false;
			}
		}

		return (String[]) headerLists.toArray(new String[headerLists.size()]);
	}
}
