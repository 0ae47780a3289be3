/*
 * Runs a field's mapping logic as a BeanShell script, in both directions. Each call binds value,
 * currentRow, dataSet and locale into a new Interpreter, evaluates dataMappingLogic and returns
 * the String the script stored in the variable result. An unset or empty result raises SKFE2154,
 * and a script error raises SKFE2115 carrying the logic text.
 */
package brariza.framework.online.channel.mapping.internal;

import bsh.EvalError;
import bsh.Interpreter;

import java.util.Locale;
import java.util.Map;

import brariza.framework.core.data.IDataSet;
import brariza.framework.online.channel.mapping.DataMappingException;

/**
 * 사용자 정의 로직을 수행하는 매퍼
 * <p/>
 * 사용자가 정의한 로직을 수행하고자 할때 사용되는 매퍼로서 반드시 사용될 로직이 정의된 <i>MappingDataLogic</i>이 있어야지만 
 * 제대로 운영이 가능한 매퍼이다.
 * {@link brariza.framework.online.channel.mapping.IDataMapper}
 * 
 */
public class CustomLogicMapper extends AbsDataMapper
{
    /*
     * (non-Javadoc)
     * @see brariza.framework.online.channel.mapping.IDataMapper#inMap(String, String, Map, IDataSet, Locale)
     */
    public String inMap(String value, String dataMappingLogic, Map currentRow, IDataSet dataSet, Locale locale)
        throws DataMappingException
    {
        String strTmp = value;
        // A fresh interpreter per call keeps variables set by one field's script from carrying
        // over to the next field.
        Interpreter i = new Interpreter();

        try
        {
            i.set("value", value);
            i.set("currentRow", currentRow);
            i.set("dataSet", dataSet);            
            i.set("locale", locale);
            
            // The script must assign a String to result; for example "result = value.trim();" with
            // value " A " returns "A".
            i.eval(dataMappingLogic);
            strTmp = (String) i.get("result");
            // Only null or zero length is rejected; a whitespace-only result passes because
            // nothing is trimmed here.
            if (strTmp == null || strTmp.length() < 1)
            {
                throw new DataMappingException("SKFE2154", null);
            }

            return strTmp;
        }
        catch (EvalError e)
        {
            // The logic text is passed as the message parameter, and the EvalError itself is not
            // attached as the cause.
            throw new DataMappingException("SKFE2115", new String[]
            { dataMappingLogic });
        }
    }    
    
    /*
     * (non-Javadoc)
     * @see brariza.framework.online.channel.mapping.IDataMapper#outMap(String, String, Map, IDataSet, Locale)
     */
    public String outMap(String value, String dataMappingLogic, Map currentRow, IDataSet dataSet, Locale locale)
        throws DataMappingException
    {
        String strTmp = value;
        Interpreter i = new Interpreter();

        try
        {
            i.set("value", value);
            i.set("currentRow", currentRow);
            i.set("dataSet", dataSet);
            i.set("locale", locale);
            
            // Same contract as inMap: the script's String result variable becomes the mapped
            // outgoing value.
            i.eval(dataMappingLogic);
            strTmp = (String) i.get("result");
            if (strTmp == null || strTmp.length() < 1)
            {
                throw new DataMappingException("SKFE2154", null);
            }

            return strTmp;
        }
        catch (EvalError e)
        {
            throw new DataMappingException("SKFE2115", new String[]
            { dataMappingLogic });
        }
    }    
}
