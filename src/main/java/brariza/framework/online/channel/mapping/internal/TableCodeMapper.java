package brariza.framework.online.channel.mapping.internal;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import brariza.framework.core.code.ICode;
import brariza.framework.core.code.ICodeManager;
import brariza.framework.core.data.IDataSet;
import brariza.framework.online.channel.mapping.DataMappingException;

/**
 * 코드 데이터를 변경하기 위한 IDataMapper 인터페이스 구현체
 * <p/>
 * 코드 데이터가 저장된 테이블을 기반으로 한 코드데이터를 기반으로 코드 데이터를 기반으로 외부의 대상 시스템에서의 코드 데이터를 원하는 값으로 변경하고 
 * 또한 대상 시스템으로부터 응답 메시지를 수신시 해당 코드 데이터를 다시 원하는 값으로 변경하여
 * 이 매퍼를 적용하므로 간단한 매핑 로직을 작성하여 손쉽게 코드 데이터 변환 기능을 구현할 수 있다.
 * <p/>
 * 이 매퍼를 적용하는 필드의 매핑 로직(<i>MappingDataLogic</i>) 값은 다음 예와 같이 작성해야만 한다.
 * <pre>
 * COMMON_CMM(범용공통코드)
 * </pre>
 * 
 */
public class TableCodeMapper extends AbsDataMapper
{
	/**
	 * Set only through setCodeManager; both mapping methods throw NullPointerException if it was
	 * never set.
	 */
	private ICodeManager icm;
	
	public void setCodeManager(ICodeManager icm)
	{
		this.icm = icm;
	}
	
    /*
     * (non-Javadoc)
     * @see brariza.framework.online.channel.mapping.IDataMapper#inMap(String, String, Map, IDataSet, Locale)
     */
    public String inMap(String value, String dataMappingLogic, Map currentRow, IDataSet dataSet, Locale locale)
        throws DataMappingException
    {
        String strTmp = null;
        // The logic string is the code group id, e.g. "COMMON_CMM", and the value is the code id
        // within that group.
        ICode ic = icm.getCode(dataMappingLogic, value);
        
        if (ic != null)
        {
        	strTmp = ic.getValue();
            // A code that exists with an empty value raises a different message than a missing
            // code, so the two cases can be told apart.
            if (strTmp == null || strTmp.length() < 1)
            {
            	throw new DataMappingException("SKFE2152", new String[]{ dataMappingLogic, value });
            }
        }
        else
        {
        	throw new DataMappingException("SKFE2151", new String[]{ dataMappingLogic, value });
        }

        return strTmp;
    }

    /*
     * (non-Javadoc)
     * @see brariza.framework.online.channel.mapping.IDataMapper#outMap(String, String, Map, IDataSet, Locale)
     */
    public String outMap(String value, String dataMappingLogic, Map currentRow, IDataSet dataSet, Locale locale)
        throws DataMappingException
    {
        String strTmp = null;
        boolean check = false;
        // The group is scanned in list order. An entry with an empty value stops the scan with an
        // error even if a later entry would match, and a null value throws NullPointerException at
        // equals.
        List list = icm.getCodes(dataMappingLogic);

        if (list != null && list.size() > 0)
        {
        	for (int i=0; i < list.size(); i++)
        	{
        		ICode ic = (ICode) list.get(i);
        	
        		String dbValue = ic.getValue();
        		if (dbValue == null || dbValue.length() < 1)
        		{
        			throw new DataMappingException("SKFE2152", new String[]{ dataMappingLogic, ic.getId() });
        		}
        		
        		if (value.equals(dbValue))
        		{
        			strTmp = ic.getId();
        			check = true;
        			break;
        		}
        	}
        	
        	if (!check)
	        {
				throw new DataMappingException("SKFE2153", new String[]{ dataMappingLogic, value });
	        }
        }
        else
        {
        	// A missing or empty group fails with the group id as the only parameter.
        	throw new DataMappingException("SKFE2151", new String[]{ dataMappingLogic });
        }

        return strTmp;
    }
}
