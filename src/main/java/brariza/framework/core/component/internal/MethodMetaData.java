/*
 * Holds the configuration of one business-service method as a mutable bean: its id and method
 * name, input and output IIoMetaData, transaction id, flags for web-service exposure, fixed-length
 * handling and lazy loading, business-unit codes, a URL, a back reference to its owning component,
 * and a free-form set of string attributes. Setters fill it in and getters read it back with no
 * validation, so any field stays null, or false for the flags, until it is set.
 */
package brariza.framework.core.component.internal;

import java.util.Properties;

import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IIoMetaData;
import brariza.framework.core.component.IMethodMetaData;

/**
 * 업무서비스 메소드 자원 Metadata
 * 
 */
public class MethodMetaData implements IMethodMetaData
{

	protected String id = null;																	/* ID */
	protected String methodName = null;															/* 메소드이름 */
	protected IIoMetaData inputIoMetaData = null;												/* 입력데이터 */
	protected IIoMetaData outputIoMetaData = null;												/* 출력데이터 */
	protected String transactionId = null;														/* 트랜잭션 */
	protected String loggingMethodXd = null;													/* 로그 메뉴ID 코드 */
	protected String typeXd = null;																/* 타입 코드 */
	protected boolean webserviceOpen = false;													/* WebService 공개여부 */
	protected boolean fixedlength = false;														/* FixedLength */
	/**
	 * Created on the first setAttribute call or replaced wholesale by setAttributeAll; null means
	 * no attribute has been set yet.
	 */
	protected Properties props = null;
	protected IComponentMetaData componentMetaData = null;
	protected String bizUnitId;
	protected String bizUnitTypeXd;
	protected boolean lazyLoading;
	protected String url;
	
	
	
	public String getId()
	{
		return id;
	}

	public IIoMetaData getInputIoMetaData()
	{
		return inputIoMetaData;
	}

	public IIoMetaData getOutputIoMetaData()
	{
		return outputIoMetaData;
	}

	public String getTransactionId()
	{
		return transactionId;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setInputIoMetaData(IIoMetaData inputIoMetaData)
	{
		this.inputIoMetaData = inputIoMetaData;
	}

	public void setOutputIoMetaData(IIoMetaData outputIoMetaData)
	{
		this.outputIoMetaData = outputIoMetaData;
	}

	public void setTransactionId(String transactionId)
	{
		this.transactionId = transactionId;
	}

	public boolean isWebserviceOpen() {
		return webserviceOpen;
	}

	public void setWebserviceOpen(boolean webserviceOpen) {
		this.webserviceOpen = webserviceOpen;
	}

	public IComponentMetaData getComponentMetaData() {
		return componentMetaData;
	}

	public void setComponentMetaData(IComponentMetaData componentMetaData) {
		this.componentMetaData = componentMetaData;
	}

	/**
	 * The flag decides which field list readers count: MethodMetaDataCacheDataViewer reads
	 * getFlMetaDataList when it is true and getFieldMetaDataList when it is false.
	 */
	public void setFixedLengthed(boolean fixedlength)
	{
		this.fixedlength = fixedlength;
	}

	public boolean isFixedLengthed()
	{
		return fixedlength;
	}
	public String getAttribute(String key)
	{
		// Returns null both when no attribute was ever set and when the key is simply absent, so
		// callers cannot tell the two cases apart.
		if(props == null)return null;
		return props.getProperty(key);
	}

	public void setAttribute(String key, String value)
	{
		// Creates the Properties lazily; because Properties is a Hashtable, a null key or value
		// throws NullPointerException.
		if(props == null) props = new Properties();
		props.setProperty(key, value);
	}
	
	public void setAttributeAll(Properties props)
	{
		// Keeps the caller's Properties object by reference, so later setAttribute calls write
		// into it; passing null drops all attributes and the next setAttribute starts a fresh set.
		this.props = props;
	}

	public String getBizUnitId()
	{
		return bizUnitId;
	}

	public void setBizUnitId(String bizUnitId)
	{
		this.bizUnitId = bizUnitId;
	}

	public String getBizUnitTypeXd()
	{
		return bizUnitTypeXd;
	}

	public void setBizUnitTypeXd(String bizUnitTypeXd)
	{
		this.bizUnitTypeXd = bizUnitTypeXd;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public boolean isLazyLoading() {
		return lazyLoading;
	}

	public void setLazyLoading(boolean lazyLoading) {
		this.lazyLoading = lazyLoading;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
