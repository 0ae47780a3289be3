package brariza.framework.core.formatting.internal;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.check.CheckException;
import brariza.framework.core.component.IBizComponentMetaDataRegistry;
import brariza.framework.core.component.IDataSetMetaData;
import brariza.framework.core.component.IIoMetaData;
import brariza.framework.core.component.IMethodIoFieldMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.component.IObjectMetaData;
import brariza.framework.core.component.IRecordSetMetaData;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRecord;
import brariza.framework.core.data.IRecordSet;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.ExceptionCursor;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.exception.IExceptionCursor;
import brariza.framework.core.formatting.FormattingException;
import brariza.framework.core.formatting.IFormatter;
import brariza.framework.core.formatting.IFormattingManager;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.BeanPropertyUtils;

import org.apache.commons.logging.Log;

/**
 * 기본 포매팅 처리기 클래스
 */
public class DefaultFormattingManager implements IFormattingManager
{
	Log log = LogManager.getFwkLog();

	/**
	 * 업무컴포넌트 메타데이터 저장소
	 */
	protected IBizComponentMetaDataRegistry registry = null;
	
	/**
	 * 등록된 포매터를 표현하는 맵
	 * 키 : 포매팅XD(포매터ID), 값: 포매터
	 */
	protected Map formatters = null;

	/**
	 * Does nothing. Formatting fails in getFormatter until setFormatters has been called.
	 */
	public void init(){}

	/**
	 * 포매터를 설정한다..
	 * @param formatters
	 */
	public void setFormatters(Map formatters){
		// The map is stored as given. Keys are formatting XDs and values are IFormatter instances.
		this.formatters = formatters;
		if(log.isDebugEnabled()) log.debug("had set formatters.");
	}
	
	/**
	 * 메타데이터 저장소를 반환한다.
	 * 
	 * @return 메타데이터 저장소
	 */
	protected IBizComponentMetaDataRegistry getRegistry()
	{
		// The registry is looked up on first use and cached in the field for later calls.
		if(registry==null) registry = (IBizComponentMetaDataRegistry) ComponentRegistry.lookup("nc.core.IBizComponentMetaDataRegistry");
		if(log.isDebugEnabled()) log.debug("had fetched component meta data registry.");
		return registry;
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.formatting.IFormattingManager#inFormat(brariza.framework.core.data.IOnlineContext, brariza.framework.core.data.IValueObject)
	 */
	public void inFormat(IOnlineContext oc, IValueObject obj) throws FormattingException
	{
		processFormat(oc, obj, true);
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.formatting.IFormattingManager#outFormat(brariza.framework.core.data.IOnlineContext, brariza.framework.core.data.IValueObject)
	 */
	public void outFormat(IOnlineContext oc, IValueObject obj) throws FormattingException
	{
		processFormat(oc, obj, false);
	}
	
	/**
	 * 포매팅을 수행한다.
	 * 
	 * @param oc 온라인 컨텍스트
	 * @param obj 값객체
	 * @param isIn true -> inFormat, false -> outFormat
	 * @throws FormattingException 포매팅 과정 중 발생한 오류
	 */
	protected void processFormat(IOnlineContext oc, IValueObject obj, boolean isIn) throws FormattingException
	{
		// Method metadata is keyed by transaction ID. When none is registered, the value object
		// passes through unformatted.
		String txId = oc.getTransaction().getTxId();

		IMethodMetaData mmd = getRegistry().getMethodMetaData(txId);
		
		if(mmd!=null){
			// Fixed-length messages are never formatted, in either direction.
			if(mmd.isFixedLengthed()) return;
			
			//
			// 입력/출력 IO 메타데이터 추출
			//
			IIoMetaData iomd = isIn?mmd.getInputIoMetaData():mmd.getOutputIoMetaData();
			
			// 0 : 데이터셋 타입 메타데이터
			if(iomd.getMetaDataType()==0){
				// In this branch obj must be an IDataSet. Any other metadata type is handled as a
				// plain Java bean.
				processFormatForDataSet((IDataSetMetaData)iomd, oc, (IDataSet)obj, isIn);
			}else{
				processFormatForObject((IObjectMetaData)iomd, oc, obj, isIn);
			}
		}
	}
	
	/**
	 * POJO 버전의 포매팅을 수행한다.
	 * 
	 * @param omd 오브젝트 타입 메타데이터
	 * @param oc 온라인 컨텍스트
	 * @param obj 값객체(java beans 타입)
	 * @param isIn true -> inFormat, false -> outFormat
	 */
	protected void processFormatForObject(IObjectMetaData omd, IOnlineContext oc, Object obj, boolean isIn)
	{
		oc.getUserInfo().getLocale();

		try
        {
			PropertyDescriptor[] pds = Introspector.getBeanInfo(obj.getClass()).getPropertyDescriptors();
			Map map = new HashMap();
			for(int i=0;i<pds.length;i++){
				PropertyDescriptor pd = pds[i];
				map.put(pd.getName(), new Integer(i));
			}
			
			//
			// 1. omd의 필드메타데이터 리스트 추출
			//
			List fmdList = omd.getFieldMetaDataList();
			
			//
			// 2. 리스트 만큼 처리
			//
			if(fmdList!=null && fmdList.size()>0){
				Iterator it = fmdList.iterator();
				
				while(it.hasNext()){
					IMethodIoFieldMetaData fmd = (IMethodIoFieldMetaData)it.next();
					String propertyName = fmd.getId();
					PropertyDescriptor pd = BeanPropertyUtils.getPropertyDescriptor(obj.getClass(), propertyName);
					Class type = pd.getPropertyType();
					
					//
					// 대상필드값 추출
					//
					if(type.isPrimitive()) continue;
					else if(type.isArray()) {
						Object[] origParams = (Object[])BeanPropertyUtils.getProperty(obj, propertyName);
						if(origParams==null) continue;
						Object params[] = new Object[origParams.length];
						params = origParams;
						for(int i=0;i<origParams.length;i++){
							origParams[i].toString();
							BeanPropertyUtils.setProperty(obj, propertyName, params);
						}
					}else
					{
						Object origValue = BeanPropertyUtils.getProperty(obj, propertyName);
						if(!(origValue instanceof String)) continue;
						BeanPropertyUtils.setProperty(obj, propertyName, origValue);
					}
				}
			}
			
			List omdList = omd.getObjectMetaDataList();
			if(omdList!=null && omdList.size()>0){
				Iterator it = omdList.iterator();
				while(it.hasNext()){
					IObjectMetaData childMd = (IObjectMetaData)it.next();
					String propertyName = childMd.getId();

					// An in-list child is a List property. Each element is formatted recursively
					// with the same child metadata.
					if(childMd.isInList()){
						List childObjList = (List)BeanPropertyUtils.getProperty(obj, propertyName);
						if(childObjList==null) continue;
						Iterator itChildObj = childObjList.iterator();
						while(itChildObj.hasNext()){
							processFormatForObject(childMd, oc, itChildObj.next(), isIn);
						}
					}else{
						Object childObj = BeanPropertyUtils.getProperty(obj, propertyName);
						processFormatForObject(childMd, oc, childObj, isIn);
					}
					
				}
			}
        } catch (IntrospectionException e)
        {
        	// Introspection failures are rethrown unchecked, not as FormattingException.
        	throw new RuntimeException(e);
        }
		
	}
	
	
	/**
	 * DataSet 버전의 포매팅을 수행한다.
	 * 
	 * @param dsmd 데이터셋 타입 메타데이터
	 * @param oc 온라인 컨텍스트
	 * @param ds 데이터셋
	 * @param isIn true -> inFormat, false -> outFormat
	 * @throws FormattingException 포매팅 과정 중 발생한 오류
	 */
	protected void processFormatForDataSet(IDataSetMetaData dsmd, IOnlineContext oc, IDataSet ds, boolean isIn) throws FormattingException
	{
		// The user's locale selects the pattern used by locale-dependent formatters.
		Locale locale = oc.getUserInfo().getLocale();
		
		//
		// 1. dsmd의 필드메타데이터 리스트 추출
		//
		List fmdList = dsmd.getFieldMetaDataList();
		IMethodIoFieldMetaData fmd = null;
		
		//
		// 2. 리스트 만큼 처리
		//
		if(fmdList!=null && fmdList.size()>0){
			Iterator it = fmdList.iterator();
			
			while(it.hasNext()){
				fmd = (IMethodIoFieldMetaData)it.next();
				// A data set field may hold several values. Each value is converted separately.
				String[] values = ds.getFieldValues(fmd.getId());
				
				// Fields absent from the data set are skipped.
				if(values == null) continue;
				
				try{
					String[] processedValues = new String[values.length];
					
					for(int i=0;i<values.length;i++){
						// For data set fields, the current row given to formatters is the data
						// set's field array map.
						if(isIn) processedValues[i] = inFormat(values[i], fmd, ds.getFieldArrayMap(), ds, locale);
						else processedValues[i] = outFormat(values[i], fmd, ds.getFieldArrayMap(), ds, locale);
					}
					
					// The array is written back only after every value has converted. A failure
					// leaves this field unchanged, but fields processed earlier stay converted.
					ds.putFieldValues(fmd.getId(), processedValues);
				}
				catch(FormattingException e){
					
					//
					// 커서정보 생성
					//
					IExceptionCursor exceptionCursor = new ExceptionCursor(null, null, fmd.getId(), 0);
					// The cursor names the failing field so the error can be located in the
					// request or response.
					e.setExceptionCursor(exceptionCursor);
					throw e;
				}
				
			}
		}
		
		//
		// 3. rsmd의 필드메타데이터 리스트 추출
		//
		List rsmdList = dsmd.getRecordSetMetaDataList();
		if(rsmdList!=null && rsmdList.size()>0){
			Iterator it = rsmdList.iterator();
			
			while(it.hasNext()){
				IRecordSetMetaData rsmd = (IRecordSetMetaData)it.next();

				// Missing metadata entries and record sets absent from the data set are skipped.
				if(rsmd==null) continue;
				
				IRecordSet rset = ds.getRecordSet(rsmd.getId());
				
				if(rset==null) continue;
				
				List recordFmdList = rsmd.getFieldMetaDataList();
				
				Iterator jt = rset.getRecords();
				while(jt.hasNext()){
					IRecord record = (IRecord)jt.next();
					Iterator kt = recordFmdList.iterator();
					while(kt.hasNext()){
						fmd = (IMethodIoFieldMetaData)kt.next();
						// The record itself is the current row and is updated in place. Scripts
						// for later fields therefore see earlier fields of the same record already
						// converted.
						String value = record.get(fmd.getId());
						
						try{
							if(isIn) record.set(fmd.getId(), inFormat(value, fmd, record, ds, locale));
							else record.set(fmd.getId(), outFormat(value, fmd, record, ds, locale));
						}
						catch(FormattingException e){
							
							//
							// 커서정보 생성
							//
							IExceptionCursor exceptionCursor = new ExceptionCursor(rset.getId(), null, fmd.getId(), 2);
							// The cursor names both the record set and the field. Records handled
							// before the failure stay converted.
							e.setExceptionCursor(exceptionCursor);
							throw e;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 입력 포맷터를 수행하고 변환된 값을 반환한다.
	 * 
	 * @param value 포매팅 대상인 값
	 * @param fmd 포매팅 대상인 값의 메타데이터
	 * @param currentRow 현재 처리대상 로우
	 * @param obj 값객체
	 * @param locale 로케일
	 * @return 포매팅 결과
	 * @throws FormattingException
	 */
	protected String inFormat(String value, IMethodIoFieldMetaData fmd, Map currentRow, IValueObject obj, Locale locale) throws FormattingException
	{
		// The formatting XD selects the formatter. An XD with no registered formatter returns the
		// value unchanged.
		String formattingXd = fmd.getFormattingXd();
		String formattingLogic = fmd.getFormattingLogic();
		
		IFormatter formatter = getFormatter(formattingXd);
		
		if(formatter == null) return value;
		
		return formatter.inFormat(value, formattingLogic, fmd, currentRow, obj, locale);
	}
	
	/**
	 * 출력 포맷터를 수행하고 변환된 값을 반환한다.
	 * 
	 * @param value 포매팅 대상인 값
	 * @param fmd 포매팅 대상인 값의 메타데이터
	 * @param currentRow 현재 처리대상 로우
	 * @param obj 값객체
	 * @param locale 로케일
	 * @return 포매팅 결과
	 * @throws FormattingException
	 */
	protected String outFormat(String value, IMethodIoFieldMetaData fmd, Map currentRow, IValueObject obj, Locale locale) throws FormattingException
	{
		String formattingXd = fmd.getFormattingXd();
		String formattingLogic = fmd.getFormattingLogic();
		
		IFormatter formatter = getFormatter(formattingXd);
		
		if(formatter == null) return value;

		return formatter.outFormat(value, formattingLogic, fmd, currentRow, obj, locale);
	}
	
	protected IFormatter getFormatter(String formattingXd) throws FormattingException
	{
		// An unset map is a runtime error, not a FormattingException, so field cursors are never
		// attached to it.
		if(formatters==null) throw new FwkRuntimeException("SKFS---FormattingManager가 적절하게 시동되지 않았음");
		
		return (IFormatter)formatters.get(formattingXd);
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.prototype.IRefresh#refresh()
	 */
	public void refresh()
	{
	}

	/* (non-Javadoc)
	 * @see brariza.framework.core.prototype.IRefresh#refresh(java.lang.String)
	 */
	public void refresh(String key)
	{
		
	}

	public void checkPostProcess(IOnlineContext onlineCtx, IValueObject responseData) throws CheckException
	{
		// As a checker, post-processing formats the response for output.
		outFormat(onlineCtx, responseData);
	}

	public void checkPreProcess(IOnlineContext onlineCtx, IValueObject requestData) throws CheckException
	{
		// Pre-processing converts the request back to internal form before business logic runs.
		inFormat(onlineCtx, requestData);
	}

}
