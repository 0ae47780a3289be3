/*
 * Builds component metadata from XML files on disk with JDOM. The component file supplies the
 * component's basic properties, each ".bizunit" file in the "bizunit" subdirectory of the
 * component's resource directory supplies method metadata with input and output layouts, and
 * ".xsql" files in the "xsql" subdirectory are listed only when their bizunit loaded. Control runs
 * from loadMetaData through parseComponentMetaData, the parseBizUnit overloads and
 * parseMethodMetaData, down to the IO, data set, record set, object and field parsers. Each step
 * records its element in one ParsingStatus, so a failure can name the element path it was on. A
 * method whose layout breaks a parse rule, or whose transaction id collides with another method,
 * is stored as FailedMethodMetaData instead of stopping the load. init must run before any load,
 * because the bizunit scan calls the log it sets.
 */
package brariza.framework.core.component.internal;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import brariza.framework.core.CodeConstants;
import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IComponentMetaDataLazyLoader;
import brariza.framework.core.component.IComponentMetaDataLoader;
import brariza.framework.core.component.IIoMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.exception.WrongConfigurationException;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.transform.FlatUtil;
import brariza.framework.core.util.BaseUtils;

import org.apache.commons.logging.Log;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Serves three loads: the whole component with every method, the component with a lazy bizunit
 * scan, and a reload of the methods of a single bizunit file.
 */
public class FileMetaDataLazyLoader implements IComponentMetaDataLazyLoader, IComponentMetaDataLoader {

	/**
	 * Pairs bizunit and xsql files by base name, so "Order.xsql" belongs to "Order.bizunit".
	 */
	private static final String BIZUNIT_EXT = ".bizunit";
	private static final String XSQL_EXT = ".xsql";
	/**
	 * Passed only to the plain scanner used in lazy mode; the SAXBuilder parses in this class do
	 * not receive it.
	 */
	private String encoding = "UTF-8";
	/**
	 * When null, every bizunit gets its IO layouts parsed; otherwise only bizunits whose
	 * parentClassXd text is in the list do, and a bizunit with no parentClassXd element is always
	 * parsed.
	 */
	private List<String> parsingIoParentClassXdList;
	
	/**
	 * Stays null until init runs.
	 */
	private Log log;

	public void setParsingIoParentClassXdList(List<String> parsingIoParentClassXdList) {
		this.parsingIoParentClassXdList = parsingIoParentClassXdList;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public void init() {
		log = LogManager.getFwkLog();
	}

	/**
	 * Loads the whole component file at the given path, every bizunit method included.
	 */
	public IComponentMetaData loadMetaData(String filePath) throws WrongConfigurationException {
		return loadMetaData(filePath, false);
	}

	/**
	 * resourceExpression is a plain file path, and the resource directory is derived from that
	 * file by BaseUtils. IOException and JDOMException are wrapped with the path only; any other
	 * exception is wrapped with code "SKFS1003" plus the element paths held in status.
	 */
	public IComponentMetaData loadMetaData(String resourceExpression, boolean isLazyLoading) throws WrongConfigurationException {
		ComponentMetaData componentMetaData = null;
		// A new status for each call, so the element paths reported on failure come only from this
		// load.
		ParsingStatus status = new ParsingStatus();

		InputStream is = null;
		try {
			File componentMetadataFile = new File(resourceExpression);
			File componentResourceDir = BaseUtils.getComponentResourceDirectory(componentMetadataFile);
			is = new BufferedInputStream(new FileInputStream(componentMetadataFile));

			SAXBuilder builder = new SAXBuilder();
			Document doc = builder.build(is);
			// Setting the base URI lets the stored metadata file location below be read back from
			// the document as the file's URI.
			doc.setBaseURI(componentMetadataFile.toURI().toString());

			componentMetaData = parseComponentMetaData(doc, status, isLazyLoading, componentResourceDir);
			componentMetaData.setMetadataFileLocation(doc.getBaseURI());
			componentMetaData.setResourceDirLocation(componentResourceDir.toURI().toString());
			// 동적 컴포넌트 관리자가 이 시각이 더 새로우면 클래스를 다시 읽는다
			componentMetaData.setLoadedTimeMillis(System.currentTimeMillis());

			doc = null;

		} catch (IOException e) {
			throw new WrongConfigurationException(new String[] { resourceExpression }, e);
		} catch (JDOMException e) {
			throw new WrongConfigurationException(new String[] { resourceExpression }, e);
		} catch (Exception e) {
			// Both elements are the last two passed to setCurrentElement. If a field fails right
			// after its record set was entered, the current element is the field and the last
			// success is the record set.
			Element lastSuccessElement = status.getLastSuccessElement();
			Element currentElement = status.getCurrentElement();
			throw new WrongConfigurationException("SKFS1003", new String[] { resourceExpression, lastSuccessElement == null ? "" : getCanonicalName(lastSuccessElement),
					currentElement == null ? "" : getCanonicalName(currentElement) }, e);
		} finally {
			// Close failures are swallowed, so they cannot replace an exception already on its way
			// out of the try block.
			if(is != null) try { is.close(); } catch(Exception ignore) {}
		}
		return componentMetaData;
	}

	/**
	 * Re-reads the methods of one bizunit file into a fresh map and merges each one into the
	 * component's own map by transaction id. The returned map holds what was parsed, with
	 * collisions marked as failed.
	 */
	public Map<String, IMethodMetaData> loadMetaData(IComponentMetaData componentMetaData, String resourceExpression) throws WrongConfigurationException {
		ParsingStatus status = new ParsingStatus();

		try {
			Map<String, IMethodMetaData> methodMetaDataMap = new HashMap<String, IMethodMetaData>();

			File file = new File(resourceExpression);
			parseBizUnit(componentMetaData, methodMetaDataMap, status, file, true);
			
			Iterator<IMethodMetaData> values = methodMetaDataMap.values().iterator();

            while(values.hasNext()) {
                IMethodMetaData methodMetaData = values.next();
                
                // The component's map takes the new entry here, whatever the outcome. Only the
                // returned map gets the failed marker below.
                IMethodMetaData before = (IMethodMetaData) componentMetaData.getMethodMetaDataMap().put(methodMetaData.getTransactionId(), methodMetaData);

                // A previous entry for the same component fqId, bizunit id and method id is the
                // same method being reloaded and is a normal replacement. Any other previous owner
                // of the transaction id is a collision.
                if(before != null
                		&& (!methodMetaData.getComponentMetaData().getFqId().equals(before.getComponentMetaData().getFqId()) 
                				|| !methodMetaData.getBizUnitId().equals(before.getBizUnitId()) || !methodMetaData.getId()
                				.equals(before.getId()))) {
                    MetaDataLoadingException e = new MetaDataLoadingException("Duplicated Transaction Id. <" + methodMetaData.getTransactionId()
                            + "> @ " + methodMetaData.getBizUnitId() + "." + methodMetaData.getId() + "() and " + before.getBizUnitId() + "."
                            + before.getId() + "()");
                    FailedMethodMetaData failed = new FailedMethodMetaData(methodMetaData);
                    failed.setCause(e);
                    // This replaces the value of a key already present, so it is not a structural
                    // change and does not break the iteration over values().
                    methodMetaDataMap.put(methodMetaData.getTransactionId(), failed);
                }
            }
            
			return methodMetaDataMap;
		} catch (Exception e) {
			Element lastSuccessElement = status.getLastSuccessElement();
			Element currentElement = status.getCurrentElement();
			throw new WrongConfigurationException("SKFS1003", new String[] { resourceExpression, lastSuccessElement == null ? "" : getCanonicalName(lastSuccessElement),
					currentElement == null ? "" : getCanonicalName(currentElement) }, e);
		}
	}

	private ComponentMetaData parseComponentMetaData(final Document doc, ParsingStatus status, boolean isLazyLoading, File componentResourceDir) throws Exception {
		ComponentMetaData componentMetaData = new ComponentMetaData();

		final Element root = doc.getRootElement();
		// Marked first so that a failure in the basic properties reports the root element.
		status.setCurrentElement(root);

		parseComponentBasic(root, componentMetaData, status);

		// BIZ UNIT
		parseBizUnit(root, componentMetaData, status, isLazyLoading, componentResourceDir);

		return componentMetaData;
	}

	private void parseComponentBasic(final Element root, ComponentMetaData componentMetaData, ParsingStatus status) {
		// A missing or blank fqId reads as "" through readString, and so do the other missing
		// children below, except jndiName and wasInstanceId, which become null.
		String fqId = readString(root.getAttributeValue("fqId"));
		// The part after the last dot: "a.b.Order" gives "Order". With no dot, lastIndexOf returns
		// -1 and the whole fqId is kept.
		String id = fqId.substring(fqId.lastIndexOf('.') + 1);
		String packageName = readString(root.getChildText("packageName"));

		componentMetaData.setFqId(fqId);
		componentMetaData.setName(readString(root.getChildText("componentName")));
		componentMetaData.setPackageName(packageName);
		componentMetaData.setBizGroupXd(readString(root.getChildText("bizGroupXd")));
		componentMetaData.setComponentTypeXd(readString(root.getChildText("componentTypeXd")));
		componentMetaData.setJndiName(readString(root.getChildText("jndiName"), null));
		componentMetaData.setWasInstanceId(readString(root.getChildText("wasInstanceId"), null));
		componentMetaData.setJarFileName(readString(root.getChildText("jarFileName")));
		componentMetaData.setIoLayoutResourceDirPath(readString(root.getChildText("ioLayoutResourceDirPath")));
		// For example, package "com.x" and id "Order" give "com.x.ejb.OrderBean".
		// A beanFqcn element names a bean class outside that rule, as the sample component does.
		componentMetaData.setBeanFqcn(readString(root.getChildText("beanFqcn"), packageName + ".ejb." + id + "Bean"));

		// customProps
		final Element customPropsElement = root.getChild("custom-props");
		// Each prop element becomes a component attribute named by its name attribute, with its
		// value attribute as the value.
		if(customPropsElement != null) {
			final List<Element> propList = customPropsElement.getChildren("prop");
			for(Element prop : propList) {
				componentMetaData.setAttribute(prop.getAttributeValue("name"), prop.getAttributeValue("value"));
			}
		}

	}

	/**
	 * Scans the component's bizunit files and stores the method metadata and matching xsql names.
	 */
	private void parseBizUnit(Element root, ComponentMetaData componentMetaData, ParsingStatus status, boolean isLazyLoading, File componentResourceDir) throws Exception {
		// Built in local collections and installed only after the scan finishes, so a scan that
		// throws leaves the component's existing list and map untouched.
		List<String> xsqlNameList = new ArrayList<String>();
		Map<String, IMethodMetaData> methodMetaDataMap = new HashMap<String, IMethodMetaData>();

		parseBizUnitFileScan(componentMetaData, xsqlNameList, methodMetaDataMap, status, isLazyLoading, componentResourceDir);

		// Clearing and refilling keeps the list object the component already holds, rather than
		// handing it a new one.
		componentMetaData.getXsqlNameList().clear();
		componentMetaData.getXsqlNameList().addAll(xsqlNameList);
		componentMetaData.setMethodMetaDataMap(methodMetaDataMap);

	}

	/**
	 * Parses every bizunit file in the "bizunit" directory and collects the xsql files
	 * of the "xsql" directory whose bizunit was loaded.
	 */
	private void parseBizUnitFileScan(ComponentMetaData componentMetaData, List<String> xsqlNameList, Map<String, IMethodMetaData> methodMetaDataMap, ParsingStatus status,
			boolean isLazyLoading, File componentResourceDir) throws Exception {
		// Fixed subdirectory names under the component's resource directory.
		File bizUnitDir = new File(componentResourceDir, "bizunit");
		File xsqlDir = new File(componentResourceDir, "xsql");

		if(bizUnitDir == null)
			return;

		// A missing bizunit directory gives an empty list, so nothing is parsed and no xsql name
		// is kept.
		List<File> bizUnitFileList = getFileListOfBizUnits(bizUnitDir);
		if(bizUnitFileList == null)
			return;

		List<String> bizUnitFileNameList = new ArrayList<String>();
		for(File bizUnitFile : bizUnitFileList) {
			if(log.isTraceEnabled()) {
				log.trace("parse MethodMetaData of BizUnit " + bizUnitFile.getAbsolutePath());
			}
			// A file's xsql counterpart is kept only when this flag ends up true. In full mode
			// getBizUnitElementList either returns exactly one element or throws, so every file
			// that parses counts as loaded.
			boolean loaded = false;
			if(isLazyLoading) {
				MethodMetaData mmd = parseBizUnitLazyLoading(componentMetaData, methodMetaDataMap, status, bizUnitFile);
				if(mmd != null) {
					if(mmd.isWebserviceOpen()) {
						// A method opened as a web service is fully reparsed, and its entries go
						// into the same map that was handed to the scanner. Because the key,
						// component, bizunit and method id all match, this reparse is not flagged
						// as a duplicate.
						parseBizUnit(componentMetaData, methodMetaDataMap, status, bizUnitFile, true);
					}
					loaded = true;
				}
			}else {
				int size =parseBizUnit(componentMetaData, methodMetaDataMap, status, bizUnitFile, false);
				if(size>0){
					loaded = true;
				}
				
			}
			
			if(loaded) {
				bizUnitFileNameList.add(bizUnitFile.getName());
			}
		}
		xsqlNameList.clear();

		// Only direct children of the xsql directory with the ".xsql" extension are considered.
		if(xsqlDir != null && (xsqlDir.exists()) && (xsqlDir.isDirectory())) {
			File[] files = xsqlDir.listFiles();
			File file = null;
			for(int i = 0; i < files.length; i++) {
				file = files[i];
				if(file.getName().endsWith(XSQL_EXT)) {
					String fileName = file.getName();
					// "Order.xsql" gives "Order" plus ".bizunit", so it is listed only if
					// "Order.bizunit" was loaded above.
					String bizUnitFileName = fileName.substring(0, fileName.lastIndexOf(XSQL_EXT)) + BIZUNIT_EXT;
					if(bizUnitFileNameList.contains(bizUnitFileName)) {
						xsqlNameList.add(fileName);
					}
				}
			}
		}
	}

	/**
	 * Returns the number of bizUnit root elements read from the file, which is 1 whenever the file
	 * parses.
	 */
	private int parseBizUnit(IComponentMetaData componentMetaData, Map<String, IMethodMetaData> methodMetaDataMap,
			ParsingStatus status, File file, boolean reload) throws WrongConfigurationException {

		List<Element> bizUnitElementList =getBizUnitElementList(file);
		if(bizUnitElementList!=null && bizUnitElementList.size()>0)
		for (Element bizUnitElement : bizUnitElementList) {			
			parseBizUnit(componentMetaData, methodMetaDataMap, status, file.getAbsolutePath(), bizUnitElement, reload);
		}	
		return bizUnitElementList==null?0:bizUnitElementList.size();
	}

	private void parseBizUnit(IComponentMetaData componentMetaData, Map<String, IMethodMetaData> methodMetaDataMap, ParsingStatus status, String url, Element bizUnitElement,
			boolean reload) {
		String bizUnitId = bizUnitElement.getAttributeValue("id");
		// Taken untrimmed, so a match against parsingIoParentClassXdList depends on the exact
		// element text.
		String parentClassXd = bizUnitElement.getChildText("parentClassXd");
		boolean parseIo = true;
		
		if(this.parsingIoParentClassXdList != null && parentClassXd != null) {
			parseIo = this.parsingIoParentClassXdList.contains(parentClassXd);
		}

		// Methods are handled in document order, so when two methods collide, the later one is the
		// one marked as failed.
		Iterator<Element> methods = bizUnitElement.getChild("method-list").getChildren("method").iterator();

		while(methods.hasNext()) {
			Element method = (Element) methods.next();
			IMethodMetaData methodMetaData = null;
			// Only MetaDataLoadingException becomes a failed entry. Other exceptions, such as
			// NumberFormatException from a bad length, leave this method and end the load of the
			// whole component through the callers' catch blocks.
			try {
				MethodMetaData mmd = parseMethodMetaData(method, status, parseIo);
				mmd.setComponentMetaData(componentMetaData);
				mmd.setBizUnitId(bizUnitId);
				mmd.setBizUnitTypeXd(parentClassXd);
				mmd.setLazyLoading(false);
				mmd.setUrl(url);
				methodMetaData = mmd;
			} catch(MetaDataLoadingException e) {
				String methodId = method.getAttributeValue("id");
				// The transaction id comes from the exception, because parseMethodMetaData copies
				// it there before rethrowing.
				FailedMethodMetaData mmd = new FailedMethodMetaData(componentMetaData.getFqId(), bizUnitId, methodId, e.getTransactionId());
				mmd.setCause(e);
				methodMetaData = mmd;
			}

			// Same collision rule as in the reload path. The message is also logged here, because
			// the full load returns no map to the caller.
			IMethodMetaData before = methodMetaDataMap.put(methodMetaData.getTransactionId(), methodMetaData);

			if(before != null
					&& (!methodMetaData.getComponentMetaData().getFqId().equals(before.getComponentMetaData().getFqId()) 
							|| !methodMetaData.getBizUnitId().equals(before.getBizUnitId()) || !methodMetaData.getId()
							.equals(before.getId()))) {

				String errorMessage = "Duplicated Transaction Id. <" + methodMetaData.getTransactionId() + "> @ " + methodMetaData.getBizUnitId() + "." + methodMetaData.getId()
						+ "() and " + before.getBizUnitId() + "." + before.getId() + "()";
				log.error("Loading method metadata has failed : " + errorMessage);

				MetaDataLoadingException e = new MetaDataLoadingException(errorMessage);

				FailedMethodMetaData failed = new FailedMethodMetaData(methodMetaData);
				failed.setCause(e);
				methodMetaDataMap.put(methodMetaData.getTransactionId(), failed);
			}
		}

	}

	private MethodMetaData parseBizUnitLazyLoading(ComponentMetaData componentMetaData, Map<String, IMethodMetaData> methodMetaDataMap, ParsingStatus status, File file) throws IOException {
		return new FileMetaDataBizUnitPlainScanner().parse(file, encoding, componentMetaData, methodMetaDataMap);
	}

	/**
	 * When parseIo is false, neither input nor output IO metadata is set on the method.
	 */
	private MethodMetaData parseMethodMetaData(Element methodElement, ParsingStatus status, boolean parseIo) {
		status.setCurrentElement(methodElement);

		IIoMetaData inDataSetMeta, outDataSetMeta;

		boolean isFixedLength = CodeConstants.isYes(methodElement.getChildText("fixedLengthXd"));// from method

		MethodMetaData methodMeta = new MethodMetaData();
		methodMeta.setId(readString(methodElement.getAttributeValue("id")));
		methodMeta.setMethodName(readString(methodElement.getChildText("methodName")));
		// Read before any IO parsing so that the catch block below can attach it to a layout
		// failure.
		methodMeta.setTransactionId(readString(methodElement.getChildText("transactionId")));
		methodMeta.setWebserviceOpen(CodeConstants.isYes(readString(methodElement.getChildText("webServiceOpenXd"))));

		methodMeta.setFixedLengthed(isFixedLength); // from method

		// inputMethodIo
		try {
			if(parseIo) {
				Element inputMethodIoElement = methodElement.getChild("inputMethodIo");
				if(inputMethodIoElement != null) {
					inDataSetMeta = parseIoMetaData(inputMethodIoElement, isFixedLength, true, status);
					methodMeta.setInputIoMetaData(inDataSetMeta);
				} else {
					// A method with no inputMethodIo element still gets an empty data set rather
					// than no input metadata; the same holds for output below.
					methodMeta.setInputIoMetaData(new DataSetMetaData());
				}

				// outputMethodIo
				Element outputMethodIoElement = methodElement.getChild("outputMethodIo");
				if(outputMethodIoElement != null) {
					outDataSetMeta = parseIoMetaData(outputMethodIoElement, isFixedLength, false, status);
					methodMeta.setOutputIoMetaData(outDataSetMeta);
				} else {
					methodMeta.setOutputIoMetaData(new DataSetMetaData());
				}
			}
		} catch(MetaDataLoadingException e) {
			// Lets the caller key its FailedMethodMetaData by this method's transaction id.
			e.setTransactionId(methodMeta.getTransactionId());
			throw e;
		}

		// The same name/value prop form as the component-level custom-props, stored as method
		// attributes.
		if(methodElement.getChild("custom-props") != null) {
			List<Element> propList = methodElement.getChild("custom-props").getChildren("prop");
			for(int i = 0; i < propList.size(); i++) {
				Element prop = (Element) propList.get(i);
				String key = prop.getAttributeValue("name");
				String value = prop.getAttributeValue("value");
				methodMeta.setAttribute(key, value);
			}
		}

		return methodMeta;
	}

	/**
	 * method input/output io meta data
	 * 
	 * @param methodIoElement
	 * @param isFixedLength
	 *        from method
	 * @param isInput
	 *        IO type
	 * @param status
	 * @return object meta data if an object child exists, otherwise data set meta data
	 */
	protected IIoMetaData parseIoMetaData(Element methodIoElement, boolean isFixedLength, boolean isInput, ParsingStatus status) {
		status.setCurrentElement(methodIoElement);

		// When both an object and a dataSet child are present, the object wins.
		Element dataSetElt = methodIoElement.getChild("dataSet");;
		Element objectElt = methodIoElement.getChild("object");

		if(objectElt != null) {
			return parseObjectMetaData(objectElt, isFixedLength, isInput, status);
		} else {
			//set default dataSet element when has no child dataSet
			if(dataSetElt == null)
				dataSetElt = methodIoElement;
			// With neither child present, the IO element itself is read as the data set, so fields
			// and record sets may sit directly under inputMethodIo or outputMethodIo.
			return parseDataSetMetaData(dataSetElt, isFixedLength, isInput, status);
		}
	}

	/**
	 * The type attribute must name a class Class.forName can load. Otherwise the load fails with a
	 * SystemRuntimeException carrying the type and the cause's message.
	 */
	protected ObjectMetaData parseObjectMetaData(Element objectElement, boolean isFixedLength, boolean isInput, ParsingStatus status) {
		status.setCurrentElement(objectElement);
		ObjectMetaData objectMeta = new ObjectMetaData();
		objectMeta.setId(readString(objectElement.getAttributeValue("id")));

		String type = readString(objectElement.getAttributeValue("type"));
		try {
			objectMeta.setType(Class.forName(type));
		} catch (ClassNotFoundException e) {
			throw new SystemRuntimeException("SKFS1033", new String[]{ type, e.getLocalizedMessage(), this.getClass().getName()}, e);
		}
		
		// field
		Iterator fields = iterate(objectElement.getChild("fields"), "field");
		while(fields.hasNext()) {
			Element field = (Element) fields.next();
			objectMeta.addFieldMetaData(parseFieldMetaData(field, isFixedLength, isInput, status));
		}
		
        // object
        Iterator objects=iterate(objectElement, "object");
        while(objects.hasNext())
        {
            Element object=(Element)objects.next();
            ObjectMetaData omd = parseObjectMetaData(object, isFixedLength, isInput, status);
            if("true".equals(object.getAttributeValue("inList"))) {
            	omd.setInList(true);
            }
            objectMeta.addObjectMetaData(omd);
        }
		

		return objectMeta;
	}
	
	/**
	 * Regular fields, regular record sets and the fixedLength children all run through
	 * checkDuplicated on this one dataSetMeta, in that order.
	 */
	protected DataSetMetaData parseDataSetMetaData(Element dataSetElement, boolean isFixedLength, boolean isInput, ParsingStatus status) {
		status.setCurrentElement(dataSetElement);

		DataSetMetaData dataSetMeta = new DataSetMetaData();

		// field
		Iterator<?> fields = iterate(dataSetElement.getChild("fields"), "field");

		while(fields.hasNext()) {
			Element field = (Element) fields.next();
			FieldMetaData fmd = parseFieldMetaData(field, isFixedLength, isInput, status);
			checkDuplicated(dataSetMeta, fmd.getId(), isInput);
			dataSetMeta.addFieldMetaData(fmd);
		}

		// recordSet
		Iterator<?> recordSets = iterate(dataSetElement, "recordSet");
		while(recordSets.hasNext()) {
			Element recordSet = (Element) recordSets.next();
			RecordSetMetaData rsMeta = parseRecordSetMetaData(recordSet, isFixedLength, isInput, status);
			checkDuplicated(dataSetMeta, rsMeta.getId(), isInput);
			dataSetMeta.addRecordSetMetaData(rsMeta);
		}
		// Only recordSet and field children of fixedLength are read, in document order; any other
		// element name is ignored. These go into the fixed-length collections through the Fl
		// adders.
		Element fixedLength = dataSetElement.getChild("fixedLength");
		if(fixedLength != null) {

			List<?> children = fixedLength.getChildren();
			for(Iterator<?> all = children.iterator(); all.hasNext();) {
				Element eachChild = (Element) all.next();
				String childName = eachChild.getName();
				if("recordSet".equals(childName)) {
					RecordSetMetaData rsMeta = parseRecordSetMetaData(eachChild, isFixedLength, isInput, status);
					checkDuplicated(dataSetMeta, rsMeta.getId(), isInput);
					dataSetMeta.addFlRecordSetMetaData(rsMeta);
				} else if("field".equals(childName)) {
					FieldMetaData fmd = parseFieldMetaData(eachChild, isFixedLength, isInput, status);
					checkDuplicated(dataSetMeta, fmd.getId(), isInput);
					dataSetMeta.addFlFieldMetaData(fmd);
				}
			}
		}
		// Called on success as well as before each duplicate exception, so the tracking is reset
		// either way.
		dataSetMeta.clearDuplicated();

		return dataSetMeta;
	}

	protected RecordSetMetaData parseRecordSetMetaData(Element recordSetElement, boolean isFixedLength, boolean isInput, ParsingStatus status) {
		status.setCurrentElement(recordSetElement);

		RecordSetMetaData rsMeta = new RecordSetMetaData();
		rsMeta.setId(readString(recordSetElement.getAttributeValue("id")));

		// A non-numeric recordCount is ignored silently, and the record count stays whatever the
		// new object holds.
		String recordCountAttr = recordSetElement.getAttributeValue("recordCount");
		if(recordCountAttr != null) {
			try {
				rsMeta.setRecordCount(Integer.parseInt(recordCountAttr));
			} catch(NumberFormatException ignore) {
			}
		}

		// Kept as the raw attribute text. It is set independently of recordCount, so both may be
		// present.
		String recordCountRefAttr = recordSetElement.getAttributeValue("recordCount-ref");
		if(recordCountRefAttr != null) {
			rsMeta.setRecordCountRef(recordCountRefAttr);
		}

		// field
		Iterator fields = recordSetElement.getChildren("field").iterator();

		while(fields.hasNext()) {
			Element field = (Element) fields.next();
			FieldMetaData fmd = parseFieldMetaData(field, isFixedLength, isInput, status);
			checkDuplicated(rsMeta, fmd.getId(), isInput);
			rsMeta.addFieldMetaData(fmd);
		}

		return rsMeta;
	}

	protected FieldMetaData parseFieldMetaData(Element fieldElement, boolean isFixedLength, boolean isInput, ParsingStatus status) {
		status.setCurrentElement(fieldElement);

		FieldMetaData fieldMetaData = new FieldMetaData();
		fieldMetaData.setId(readString(fieldElement.getAttributeValue("id")));
		fieldMetaData.setName(readString(fieldElement.getChildText("fieldName")));
		// Blank or missing children fall back to the defaults given here; the others fall back to
		// "", and dataMappingXd falls back to null.
		fieldMetaData.setDataTypeXd(readString(fieldElement.getChildText("dataTypeXd"), "00"));
		fieldMetaData.setDataFormat(readString(fieldElement.getChildText("dataFormat")));
		fieldMetaData.setFormattingXd(readString(fieldElement.getChildText("formattingMethodXd"), "00"));
		fieldMetaData.setFormattingLogic(readString(fieldElement.getChildText("formattingLogic")));
		fieldMetaData.setDataMappingXd(readString(fieldElement.getChildText("dataMappingXd"), null));
		fieldMetaData.setDataMappingLogic(readString(fieldElement.getChildText("dataMappingLogic")));

		// Length, type, data, padding and padChar are read only for methods whose fixedLengthXd is
		// yes. Other fields keep whatever FieldMetaData holds by default.
		if(isFixedLength) {
			String length = fieldElement.getAttributeValue("length");
			fieldMetaData.setLengthRef(FlatUtil.emptyToNull(fieldElement.getAttributeValue("length-ref")));
			fieldMetaData.setType(FlatUtil.emptyToNull(fieldElement.getAttributeValue("type")));

			// "10.2" gives length 10 with 2 digits after the point. "8" gives length 8.
			// Without a length attribute the field relies on its length-ref alone.
			if(length != null && length.indexOf(".") > -1) {
				// A non-numeric part throws NumberFormatException, which is not caught in this
				// class's per-method handling.
				fieldMetaData.setLengthFixed(Integer.parseInt(length.substring(0, length.indexOf("."))));
				fieldMetaData.setLengthFixedPointUnderLength(Integer.parseInt(length.substring(length.indexOf(".") + 1)));
			} else if(length != null) {
				fieldMetaData.setLengthFixed(Integer.parseInt(length));
			}

			String data = fieldElement.getAttributeValue("data");
			// A missing or empty data attribute defaults to "asc".
			if(data == null || "".equals(data)) {
				data = "asc";
			}
			fieldMetaData.setDataTypeAscBin(data);

			// 1 = pad on the right, 0 = pad on the left
			String padding = FlatUtil.emptyToNull(fieldElement.getAttributeValue("padding"));
			// With no padding attribute, type "string" pads right and any other type, including
			// none, pads left. When the attribute is given, only "right" pads right, and every
			// other value pads left.
			if(padding == null) {
				if("string".equals(fieldMetaData.getType())) {
					fieldMetaData.setPadding(1);
				} else {
					fieldMetaData.setPadding(0);
				}
			} else {
				if("right".equals(padding)) {
					fieldMetaData.setPadding(1);
				} else {
					fieldMetaData.setPadding(0);
				}
			}

			String stringForPadChar = fieldElement.getAttributeValue("padChar");
			char padChar = parseStringToPadChar(stringForPadChar);
			fieldMetaData.setPadChar(padChar);
			// The raw attribute is kept next to the decoded char, so the original text, null
			// included, stays available.
			fieldMetaData.setPadCharOriginal(stringForPadChar);
		}

		// encypt section

		fieldMetaData.setEncryptTypeXd(fieldElement.getChildText("encrypted"));

		fieldMetaData.setInLimitTypeXd(readString(fieldElement.getChildText("inLimitTypeXd"), "00"));
		fieldMetaData.setInLimitLogic(readString(fieldElement.getChildText("inLimitLogic")));
		// Missing or blank lengths default to 0 and 128. Any other non-numeric text throws
		// NumberFormatException.
		fieldMetaData.setInMinLength(parseInt(fieldElement.getChildText("inMinLength"), 0));
		fieldMetaData.setInMaxLength(parseInt(fieldElement.getChildText("inMaxLength"), 128));
		fieldMetaData.setInMandatoryXd(readString(fieldElement.getChildText("inMandatoryXd"), "1"));
		fieldMetaData.setInMandatoryLogic(readString(fieldElement.getChildText("inMandatoryLogic")));

		return fieldMetaData;
	}

	/**
	 * Trims before parsing: " 12 " gives 12. Null or whitespace-only text gives defaultValue.
	 */
	protected int parseInt(String intString, int defaultValue) {
		if(intString == null || intString.trim().length() < 1)
			return defaultValue;
		return Integer.parseInt(intString.trim());
	}

	/**
	 * Null-safe: a missing parent element yields an empty iterator, so callers can skip an absent
	 * wrapper without checks.
	 */
	protected Iterator<?> iterate(Element element, String childName) {
		List<?> list = (element == null ? null : element.getChildren(childName));
		if(list == null) {
			return Collections.EMPTY_LIST.iterator();
		}
		return list.iterator();
	}

	protected String getCanonicalName(Element element) {
		String canonicalName = element.getName();
		String id = element.getAttributeValue("id");
		if(id != null && !id.equals("")) {
			canonicalName += "[@id='" + id + "']";
		}

		Element parent = element.getParentElement();
		if(parent != null) {
			canonicalName = getCanonicalName(parent) + "/" + canonicalName;
		}
		return canonicalName;
	}

	/**
	 * Null or whitespace-only input gives defaultValue. Otherwise the trimmed text is returned, so
	 * "  abc " gives "abc".
	 */
	protected String readString(String value, String defaultValue) {
		if(value == null || value.trim().length() < 1)
			return defaultValue;
		return value.trim();
	}

	protected String readString(String value) {
		return readString(value, "");
	}

	/**
	 * Tracks the current element and the one set just before it. The "last success" is only the
	 * previous element passed to setCurrentElement, relying on each parse step calling it before
	 * doing its own work.
	 */
	protected class ParsingStatus {

		private Element lastSuccessElement = null;
		private Element currentElement = null;

		public Element getCurrentElement() {
			return currentElement;
		}

		public void setCurrentElement(Element currentElement) {
			// Shifts the previous current element into lastSuccessElement, so only the two most
			// recent elements are kept.
			this.lastSuccessElement = this.currentElement;
			this.currentElement = currentElement;
		}

		public Element getLastSuccessElement() {
			return lastSuccessElement;
		}
	}

	/**
	 * Null or empty gives a space. "0x" or "0X" is followed by hex digits, so "0x30" gives char
	 * 48, which is '0'. Any other text gives its first character, so "*" gives '*'.
	 */
	private char parseStringToPadChar(String string) {
		char padChar;
		if(string == null || string.length() == 0) {
			padChar = ' ';
		} else if(string.startsWith("0x") || string.startsWith("0X")) {
			// shortValue keeps the low 16 bits, and the char cast keeps those same bits. Non-hex
			// text after the prefix throws NumberFormatException.
			padChar = (char) Integer.valueOf(string.substring(2), 16).shortValue();
		} else {
			padChar = string.charAt(0);
		}
		return padChar;
	}

	/**
	 * Takes only direct children ending in ".bizunit", in the order listFiles returns them. A path
	 * that is not a directory yields an empty list.
	 */
	private List<File> getFileListOfBizUnits(File bizUnitDir) throws WrongConfigurationException {

		List<File> fileList = new ArrayList<File>();

		if(bizUnitDir.isDirectory()) {
			File[] files = bizUnitDir.listFiles();
			File file = null;
			for(int i = 0; i < files.length; i++) {
				file = files[i];
				if(file.getName().endsWith(BIZUNIT_EXT)) {
					fileList.add(file);
				}
			}
		}
		return fileList;
	}

	/**
	 * One XML document per bizunit file. The root element must be named bizUnit, and that root is
	 * the only element returned.
	 */
	private List<Element> getBizUnitElementList(File file) throws WrongConfigurationException {
		List<Element> elementList = new ArrayList<Element>();
		InputStream is = null;
		try {
			is = new BufferedInputStream(new FileInputStream(file));
			SAXBuilder builder = new SAXBuilder();
			Element bizUnitElt = builder.build(is).getRootElement();
			if(!"bizUnit".equals(bizUnitElt.getName())) {
				// Thrown inside the try block but not caught by its IOException or JDOMException
				// handlers, so it reaches the caller unchanged.
				throw new WrongConfigurationException(new String[] { file.getName() }, new RuntimeException(
						"Component document for bizunit must have root element with name 'bizUnit'"));
			}
			elementList.add(bizUnitElt);
		} catch(IOException e) {
			throw new WrongConfigurationException(new String[] { file.getName() }, e);
		} catch(JDOMException e) {
			throw new WrongConfigurationException(new String[] { file.getName() }, e);
		} finally {
			if(is != null)
				try {
					is.close();
				} catch(Exception ignore) {
				}
		}
		return elementList;
	}

	/**
	 * A repeated id resets the tracking and raises MetaDataLoadingException. parseBizUnit turns
	 * that into a failed entry for the method instead of ending the load.
	 */
	protected void checkDuplicated(DataSetMetaData dataSetMeta, String fieldId, boolean isInput) {
		if(dataSetMeta.checkDuplicated(fieldId)) {
			dataSetMeta.clearDuplicated();
			throw new MetaDataLoadingException("Duplicated " + (isInput ? "Input" : "Output") + " Field <" + fieldId + ">.");
		}
	}

	/**
	 * Same rule for fields inside a record set, with the record set's id added to the message.
	 */
	protected void checkDuplicated(RecordSetMetaData recordSetMeta, String fieldId, boolean isInput) {
		if(recordSetMeta.checkDuplicated(fieldId)) {
			recordSetMeta.clearDuplicated();
			throw new MetaDataLoadingException("Duplicated " + (isInput ? "Input" : "Output") + " Field <" + fieldId + "> of RecordSet<" + recordSetMeta.getId()
					+ ">.");
		}
	}

}
