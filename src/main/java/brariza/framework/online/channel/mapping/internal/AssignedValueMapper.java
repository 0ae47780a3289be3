package brariza.framework.online.channel.mapping.internal;

import java.util.Locale;
import java.util.Map;

import brariza.framework.core.data.IDataSet;
import brariza.framework.online.channel.mapping.DataMappingException;

/**
 * 데이터 변경 로직이 없으면서 값을 할당해야 하는 경우 사용되는 매퍼
 * <p/>
 * 외부 데이터를 내부 데이터로 중간에 변경시킬 로직이 따로 없이 그냥 값을 할당하여 변경시켜야 하는 경우 사용되는 로직으로 
 * 이 매퍼를 적용하는 경우 <i>Data Mapping Logic</i> 값은 변경시킬 값이 된다.
 * 만일 외부 데이터로 출력시 값을 처리하기 위한 inMap 로직이 없으면서 값을 할당하는 경우에도 이 매퍼가 적용된다.
 * <p/>
 * 예를 들어 특정 필드의 값은 항상 에러 코드 "0" 값이어야 하며, 같은 테이블 구조를 사용하는 다른 레이아웃에서 이 로직이 적용되어야 하는 경우는
 * 해당하는 레이아웃의 필드에서 그냥 이 매퍼를 적용하고 매핑하고자 하는 값으로 "0"을 설정함으로 인해서 해당 로직을 프레임웍으로부터 받아들이게 되므로 
 * 더이상 추가코딩은 필요 없다.
 * 
 */
public class AssignedValueMapper extends AbsDataMapper
{
    /*
     * (non-Javadoc)
     * @see brariza.framework.online.channel.mapping.IDataMapper#inMap(String, String, Map, IDataSet, Locale)
     */
    public String inMap(String value, String dataMappingLogic, Map currentRow, IDataSet dataSet, Locale locale)
        throws DataMappingException
    {
        // The incoming value is ignored and the logic string itself is the result, e.g. logic "0"
        // maps any value to "0".
        String strTmp = dataMappingLogic;
        // Blank or whitespace-only logic is rejected because there is nothing to assign. The logic
        // is returned untrimmed, so " 0 " yields " 0 ".
        if (strTmp == null || strTmp.trim().length() < 1)
        {
            throw new DataMappingException("SKFE2154", null);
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
        // Same rule as inMap, so both directions produce the same output.
        String strTmp = dataMappingLogic;
        if (strTmp == null || strTmp.trim().length() < 1)
        {
            throw new DataMappingException("SKFE2154", null);
        }

        return strTmp;
    }

}
