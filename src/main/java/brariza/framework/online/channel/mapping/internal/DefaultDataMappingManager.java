package brariza.framework.online.channel.mapping.internal;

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
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BeanPropertyUtils;
import brariza.framework.online.channel.mapping.DataMappingException;
import brariza.framework.online.channel.mapping.IDataMapper;
import brariza.framework.online.channel.mapping.IDataMappingManager;

/**
 * IDataMappingManager 인터페이스의 기본 구현체
 * <p/>
 * 스프링 설정파일(nc-channel.xml)의 dataMappingManager 컴포넌트 생성시 사용되는 구현체로 별다른 요구사항이 없는한
 * nc-channel.xml 설정시 이 구현체를 사용하는 것이 좋다.
 * 
 */
public class DefaultDataMappingManager extends AbsFwkService implements IDataMappingManager
{
    /**
     * 접근시 사용될 metadata 저장소 객체
     */
    protected IBizComponentMetaDataRegistry registry = null;

    /**
     * 구성된 매퍼 객체들
     */
    protected Map dataMappers = null;

    /**
     * 매퍼 객체 설정자 메소드
     * <p/>
     * IDataMapper 인터페이스를 구현한 매퍼 객체들을 매퍼 ID를 key 로 하는 맵 타입으로 설정한다.
     * 
     * @param dataMappers 매퍼 Map 객체 
     * @see java.util.Map
     */
    public void setDataMappers(Map dataMappers)
    {
        // The map is keyed by mapper id and replaces any earlier map. Until this is called,
        // getDataMapper throws.
        this.dataMappers = dataMappers;

        if (log.isDebugEnabled())
        {
            log.debug("had set mappers");
        }
    }

    /**
     * Only delegates; dataMappers is not touched here and must come from setDataMappers.
     */
    public void init()
    {
        super.init();
    }

    public void destroy()
    {
        super.destroy();
    }

    /*
     * (non-Javadoc)
     * @see brariza.framework.online.channel.mapping.IDataMappingManager#inMap(IValueObject, IOnlineContext)
     */
    public void inMap(IValueObject requestData, IOnlineContext onlineCtx) throws DataMappingException
    {
        processMap(requestData, onlineCtx, true);
    }

    /*
     * (non-Javadoc)
     * @see brariza.framework.online.channel.mapping.IDataMappingManager#outMap(IValueObject, IOnlineContext)
     */
    public void outMap(IValueObject responseData, IOnlineContext onlineCtx) throws DataMappingException
    {
        processMap(responseData, onlineCtx, false);
    }

    /**
     * inMap, outMap 처리 메소드
     * <p/>
     * IDataMappingManager의 inMap, outMap 메소드에서 호출되며, IOnlineContext 로부터 tx id를 얻어
     * getRegistry().getMethodMetaData(txId) 메소드로 IO 메타정보를 읽어온다. 고정길이 전문이면 처리하지 않으며,
     * 그렇지 않으면 IO 메타정보의 유형에 따라 processMapForDataSet 또는 processMapForObject 메소드를 수행한다.
     * 
     * @param requestData IValueObject 객체
     * @param onlineCtx IOnlineContext 객체
     * @param isIn true/false 값 (true인 경우 inMap, 그렇지 않은 경우 outMap) 
     * @return void
     * @throws DataMappingException 예외객체
     */
    protected void processMap(IValueObject requestData, IOnlineContext onlineCtx, boolean isIn)
        throws DataMappingException
    {
        // The context must carry a transaction; its tx id selects the IO metadata.
        String txId = onlineCtx.getTransaction().getTxId();
        IMethodMetaData mmd = getRegistry().getMethodMetaData(txId);
        // With no metadata for this tx id, mapping is skipped and the data passes through
        // unchanged.
        if (mmd != null)
        {
            // Fixed-length messages are never mapped, in either direction.
            if (mmd.isFixedLengthed())
            {
                return;
            }

            // Input metadata is used for inMap and output metadata for outMap. If it is null, the
            // next line throws NullPointerException.
            IIoMetaData imd = isIn ? mmd.getInputIoMetaData() : mmd.getOutputIoMetaData();
            // 메타데이터 유형 0 은 DataSet 기반
            if (imd.getMetaDataType() == 0)
            {
                // Type 0 assumes the value object is an IDataSet; anything else throws
                // ClassCastException.
                processMapForDataSet((IDataSet) requestData, onlineCtx, (IDataSetMetaData) imd, isIn);
            }
            else
            {
                // Every other metadata type is treated as bean-based.
                processMapForObject(requestData, onlineCtx, (IObjectMetaData) imd, isIn);
            }
        }
    }

    /**
     * Bean 객체를 기반으로 하는 컴포넌트의 inMap, outMap 처리 메소드
     * <p/>
     * processMap 메소드를 통해서 호출되며, IObjectMetaData의 getFieldMetaDataList 메소드를 통해서 IO 필드 정보를
     * 읽어와서 값이 있는 필드에 대해 isIn 파라미터가 true 인 경우 inMap, false 인 경우 outMap 을 수행한 결과로
     * 해당 속성을 설정한다. 하위 오브젝트 리스트가 있다면 재귀적으로 동일한 처리를 수행한다.
     * 이 메소드에서 예외가 발생한 경우 즉시 예외 커서를 생성하여 예외를 던진다.
     * 
     * @param requestData 요청 데이터
     * @param onlineCtx IOnlineContext 객체
     * @param omd IObjectMetaData 객체
     * @param isIn true/false 값 (true인 경우 inMap, 그렇지 않은 경우 outMap)
     * @return void
     * @throws DataMappingException 예외객체
     * @see #processMapForDataSet(IDataSet, IOnlineContext, IDataSetMetaData, boolean)
     */
    protected void processMapForObject(Object requestData, IOnlineContext onlineCtx, IObjectMetaData omd, boolean isIn) throws DataMappingException
    {
        Object result = null;
        // The context must hold user info, because its locale is handed to the mappers.
        Locale locale = onlineCtx.getUserInfo().getLocale();

        List fmdList = omd.getFieldMetaDataList();
        if (fmdList != null && fmdList.size() > 0)
        {
            IMethodIoFieldMetaData fmd = null;

            for (Iterator it = fmdList.iterator(); it.hasNext();)
            {
                fmd = (IMethodIoFieldMetaData) it.next();
                String propertyName = fmd.getId();

                // A null property is skipped: it is not mapped and not changed.
                result = BeanPropertyUtils.getProperty(requestData, propertyName);
                if (result != null)
                {
                    try
                    {
                        // 매핑 결과를 속성에 반영한다.
                        if (isIn)
                        {
                            Object param = inMap(result.toString(), fmd, null, null, locale);
                            BeanPropertyUtils.setProperty(requestData, propertyName, param);
                        }
                        else
                        {
                            Object param = outMap(result.toString(), fmd, null, null, locale);
                            BeanPropertyUtils.setProperty(requestData, propertyName, param);
                        }                        
                    }
                    catch (DataMappingException e)
                    {
                        // The cursor names only the field, with no record set and index 0.
                        IExceptionCursor exceptionCursor = new ExceptionCursor(null, null, fmd.getId(), 0);
                        e.setExceptionCursor(exceptionCursor);
                        throw e;
                    }
                }
            }
        }

        // Child objects are processed after the parent's own fields, depth-first.
        List omdList = omd.getObjectMetaDataList();
        if (omdList != null && omdList.size() > 0)
        {
            IObjectMetaData childMd = null;

            for (Iterator it = omdList.iterator(); it.hasNext();)
            {
                childMd = (IObjectMetaData) it.next();
                String childName = childMd.getId();
                
                if (childMd.isInList())
                {
                    // Each element of a list child is mapped with the same child metadata. A null
                    // list is skipped.
                    List childList = (List) BeanPropertyUtils.getProperty(requestData, childName);
                    if (childList == null)
                    {
                        continue;
                    }
                    for (Iterator oChildIter = childList.iterator(); oChildIter.hasNext();)
                    {
                        Object child = oChildIter.next();
                        processMapForObject(child, onlineCtx, childMd, isIn);
                    }
                }
                else
                {
                    Object child = BeanPropertyUtils.getProperty(requestData, childName);
                    processMapForObject(child, onlineCtx, childMd, isIn);
                }
            }
        }
    }

    /**
     * DataSet을 기반으로 하는 컴포넌트에 대한 내/외부 메시지가 처리되는 메소드
     * <p/>
     * processMap 메소드를 통해서 호출되며, IDataSetMetaData의 getFieldMetaDataList 메소드를 통해서 IO 필드 정보를
     * 읽어와서 각 필드값을 읽어와서 isIn 파라미터의 true/false 값에 따라 inMap 또는 outMap 처리를 수행한다.
     * 이 때 null 값을 리턴하는 경우는 없어야 하고 Data Mapping 로직 문자열이 제대로 길이가 1 이상인 값이 리턴되어야 한다.
     * <p/>
     * 이 로직에서의 inMap, outMap의 처리는 ZERO-CODE 구현을 위해서 제네릭한 처리가 이루어져야 하므로 로직정의시 조건절을 제대로 사용하지 않으면
     * 조건에 만족하지 않는 값으로 수신이 들어온 경우 Exception이 발생하므로 주의가 필요하다.
     * 
     * @param requestData 요청데이터
     * @param onlineCtx IOnlineContext 객체
     * @param dsmd IDataSetMetaData 객체
     * @param isIn true/false 값 (true인 경우 inMap, 그렇지 않은 경우 outMap)
     * @return void
     * @throws DataMappingException 예외객체
     */
    protected void processMapForDataSet(IDataSet requestData, IOnlineContext onlineCtx, IDataSetMetaData dsmd,
            boolean isIn) throws DataMappingException
    {
        String[] value = null;
        Locale locale = onlineCtx.getUserInfo().getLocale();

        List fmdList = dsmd.getFieldMetaDataList();
        if (fmdList != null && fmdList.size() > 0)
        {
            IMethodIoFieldMetaData fmd = null;

            for (Iterator it = fmdList.iterator(); it.hasNext();)
            {
                fmd = (IMethodIoFieldMetaData) it.next();

                // A null result means the field is absent, so it is skipped.
                value = requestData.getFieldValues(fmd.getId());
                if (value != null)
                {
                    // Results go into a new array and are written back only after every element
                    // maps. If one element fails, the field keeps all of its original values.
                    String[] processedValue = new String[value.length];

                    for (int i = 0; i < value.length; i++)
                    {
                        try
                        {
                            if (isIn)
                            {
                                // The whole field map is passed as the current row, so custom
                                // logic can read sibling fields.
                                processedValue[i] = inMap(value[i], fmd, requestData.getFieldArrayMap(), requestData,
                                        locale);
                            }
                            else
                            {
                                processedValue[i] = outMap(value[i], fmd, requestData.getFieldArrayMap(), requestData,
                                        locale);
                            }
                        }
                        catch (DataMappingException e)
                        {
                            IExceptionCursor exceptionCursor = new ExceptionCursor(null, null, fmd.getId(), 0);
                            e.setExceptionCursor(exceptionCursor);
                            throw e;
                        }
                    }

                    requestData.putFieldValues(fmd.getId(), processedValue);
                }
            }
        }

        List rsmdList = dsmd.getRecordSetMetaDataList();
        // A data set without record set metadata is finished after its fields.
        if (rsmdList == null || rsmdList.size() < 1)
        {
            return;
        }

        IRecordSetMetaData rsmd = null;
        IRecordSet rset = null;
        IRecord record = null;

        for (Iterator it = rsmdList.iterator(); it.hasNext();)
        {
            rsmd = (IRecordSetMetaData) it.next();
            // Null metadata entries, and record sets missing from the data, are skipped.
            if (rsmd == null)
            {
                continue;
            }

            rset = requestData.getRecordSet(rsmd.getId());
            if (rset == null)
            {
                continue;
            }

            // Once the record set exists, its field list must be non-null or the iterator call
            // throws.
            List recordFmdList = rsmd.getFieldMetaDataList();

            String result = null;
            for (Iterator jt = rset.getRecords(); jt.hasNext();)
            {
                record = (IRecord) jt.next();
                for (Iterator kt = recordFmdList.iterator(); kt.hasNext();)
                {
                    IMethodIoFieldMetaData fmd = (IMethodIoFieldMetaData) kt.next();

                    // Unlike the field branch, a null cell is still passed to the mapper. Each
                    // cell is written back at once, so a failure mid-row leaves earlier cells
                    // already mapped.
                    result = record.get(fmd.getId());
                    try
                    {
                        if (isIn)
                        {
                            result = inMap(result, fmd, record, requestData, locale);
                            record.set(fmd.getId(), result);
                        }
                        else
                        {
                            result = outMap(result, fmd, record, requestData, locale);
                            record.set(fmd.getId(), result);
                        }
                    }
                    catch (DataMappingException e)
                    {
                        // The cursor names the record set and the field.
                        IExceptionCursor exceptionCursor = new ExceptionCursor(rset.getId(), null, fmd.getId(), 0);
                        e.setExceptionCursor(exceptionCursor);
                        throw e;
                    }
                }
            }
        }
    }

    /**
     * IBizComponentMetaDataRegistry 객체를 조회하여 반환한다.
     * 
     * @return IBizComponentMetaDataRegistry 객체
     */
    protected IBizComponentMetaDataRegistry getRegistry()
    {
        // The registry is looked up on first use and then kept in the field.
        if (registry == null)
        {
            registry = (IBizComponentMetaDataRegistry) ComponentRegistry
                    .lookup("nc.core.IBizComponentMetaDataRegistry");
        }
        
        return registry;
    }

    /**
     * IDataMapper 매퍼를 통한 inMap 로직 처리 메소드
     * <p/>
     * processMapForObject, processMapForDataSet 메소드를 통해서 호출되며, 매핑 구분값에 해당하는 매퍼 객체가
     * 있으면 그 매퍼의 inMap 결과를, 없으면 원본 값을 그대로 반환한다.
     * 
     * @param value 원본 문자열
     * @param fmd IMethodIoFieldMetaData 객체
     * @param currentRow 원본 문자열이 속한 row 데이터
     * @param dataSet 원본 문자열이 속한 dataSet 객체
     * @param locale Locale 객체
     * @return String 매핑된 변경된 문자열        
     * @throws DataMappingException 예외객체
     * @see #getDataMapper(String)
     */
    protected String inMap(String value, IMethodIoFieldMetaData fmd, Map currentRow, 
    		IDataSet dataSet, Locale locale) throws DataMappingException
    {
        // 매핑 구분값과 매핑 로직은 필드 메타데이터에 지정된다.
        String dataMappingXd = fmd.getDataMappingXd();
        String dataMappingLogic = fmd.getDataMappingLogic();

        IDataMapper mapper = getDataMapper(dataMappingXd);
        if (mapper == null)
        {
            // With no mapper under the key, the value passes through unchanged.
            return value;
        }

        return mapper.inMap(value, dataMappingLogic, currentRow, dataSet, locale);
    }

    /**
     * IDataMapper 매퍼를 통한 outMap 로직 처리 메소드
     * <p/>
     * processMapForDataSet 메소드를 통해서 호출되며, 매핑 구분값에 해당하는 매퍼 객체가
     * 있으면 그 매퍼의 outMap 결과를, 없으면 원본 값을 그대로 반환한다.
     * 
     * @param value 원본 문자열
     * @param fmd IMethodIoFieldMetaData 객체
     * @param currentRow 원본 문자열이 속한 row 데이터
     * @param dataSet 원본 문자열이 속한 dataSet 객체
     * @param locale Locale 객체
     * @return String 매핑된 변경된 문자열        
     * @throws DataMappingException 예외객체
     * @see #getDataMapper(String)
     */
    protected String outMap(String value, IMethodIoFieldMetaData fmd, Map currentRow, 
    		IDataSet dataSet, Locale locale) throws DataMappingException
    {
        // 매핑 구분값과 매핑 로직은 필드 메타데이터에 지정된다.
        String dataMappingXd = fmd.getDataMappingXd();
        String dataMappingLogic = fmd.getDataMappingLogic();

        IDataMapper mapper = getDataMapper(dataMappingXd);
        if (mapper == null)
        {
            return value;
        }

        return mapper.outMap(value, dataMappingLogic, currentRow, dataSet, locale);
    }

    /**
     * 등록된 데이터 매퍼중 해당 key 값과 일치하는 매퍼객체를 반환한다.
     * 
     * @param dataMappingXd ID
     * @return IDataMapper 객체
     * @throws DataMappingException 예외객체
     */
    protected IDataMapper getDataMapper(String dataMappingXd) throws DataMappingException
    {
        // A null map means setDataMappers was never called. FwkRuntimeException is not a
        // DataMappingException, so it passes the callers' cursor handlers untouched.
        if (dataMappers == null)
        {
            throw new FwkRuntimeException("SKFS---DataMappingManager가 적절하게 시동되지 않았음");
        }

        // An unknown key returns null, which callers treat as no mapping.
        return (IDataMapper) dataMappers.get(dataMappingXd);
    }

    /*
     * (non-Javadoc)
     * @see brariza.framework.core.check.IChecker#checkPostProcess(IOnlineContext, IValueObject)
     */
    public void checkPostProcess(IOnlineContext onlineCtx, IValueObject responseData) throws CheckException
    {
        // 후처리 시에는 출력 데이터 매핑을 수행한다.
        outMap(responseData, onlineCtx);
    }

    /*
     * (non-Javadoc)
     * @see brariza.framework.core.check.IChecker#checkPreProcess(IOnlineContext, IValueObject)
     */
    public void checkPreProcess(IOnlineContext onlineCtx, IValueObject requestData) throws CheckException
    {
        // 전처리 시에는 입력 데이터 매핑을 수행한다.
        inMap(requestData, onlineCtx);
    }

}
