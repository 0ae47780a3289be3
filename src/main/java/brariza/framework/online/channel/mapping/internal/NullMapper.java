package brariza.framework.online.channel.mapping.internal;

import java.util.Locale;
import java.util.Map;

import brariza.framework.core.data.IDataSet;
import brariza.framework.online.channel.mapping.DataMappingException;

/**
 * 추가로 처리해야 하는 매핑 로직이 없는 경우 매핑전 값 그대로 반환하는 매퍼
 * <p/>
 * 데이터 매핑시 <i>Data Mapping Logic</i> 값이 존재하지만 추가로 내부적으로 처리 로직을 수행해야 할 필요 없이 그대로인 경우 사용하는 매퍼로서 
 * 만일 <i>Data Mapping Logic</i> 값이 여러개중 하나를 선택해야 하는 경우 이 매퍼를 굳이 사용할 필요없이 <i>SimpleCodeMapper</i> 매퍼를 사용
 * 한후 그대로 반환하는 값을 지정해 주면 된다.
 * <p/>
 * 예를 들어, 닉네임을 중간에 사용자 아이디로 치환하고자 하는 경우 아래와 같이 처리하는 로직을 지정해 주면 되고,
 * <pre>
 * {(nick1,admin), (nick2,user)}
 * </pre>
 * 만일 닉네임 값을 그대로 사용하고자 한다면 별도로 로직을 지정해 줄 필요없이 이 매퍼를 사용하면 된다.
 * <p/>
 * 단, 이 매퍼를 사용시는 별도로 지정된 <i>Data Mapping Logic</i>의 값은 전혀 사용하지 않게 된다.
 * <p/> 
 * {@link brariza.framework.online.channel.mapping.IDataMapper}
 * 
 */
public class NullMapper extends AbsDataMapper
{    
    /*
     * (non-Javadoc)
     * @see brariza.framework.online.channel.mapping.IDataMapper#inMap(String, String, Map, IDataSet, Locale)
     */
    public String inMap(String value, String dataMappingLogic, Map currentRow, IDataSet dataSet, Locale locale) 
        throws DataMappingException
    {                
        // Returns the value unchanged, even null or empty, and ignores the logic, row, data set
        // and locale. Unlike the other mappers here, it never throws.
        return value;
    }

    /*
     * (non-Javadoc)
     * @see brariza.framework.online.channel.mapping.IDataMapper#outMap(String, String, Map, IDataSet, Locale)
     */    
    public String outMap(String value, String dataMappingLogic, Map currentRow, IDataSet dataSet, Locale locale) 
        throws DataMappingException
    {
        // Same as inMap, so a value survives an inbound and outbound pass unchanged.
        return value;
    }
}
