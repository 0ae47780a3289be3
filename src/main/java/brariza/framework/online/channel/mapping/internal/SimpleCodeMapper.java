package brariza.framework.online.channel.mapping.internal;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import brariza.framework.core.data.IDataSet;
import brariza.framework.online.channel.mapping.DataMappingException;

/**
 * 코드 데이터를 변경하기 위한 IDataMapper 인터페이스 구현체
 * <p/>
 * 외부의 대상 시스템에서의 코드 데이터를 원하는 값으로 변경하고 또한 대상 시스템으로부터 응답 메시지를 수신시
 * 해당 코드 데이터를 다시 원하는 값으로 변경하여 이 매퍼를 적용하므로
 * 간단한 매핑 로직을 작성하여 손쉽게 코드 데이터 변환 기능을 구현할 수 있다.
 * <p/>
 * 이 매퍼를 적용하는 필드의 매핑 로직(<i>MappingDataLogic</i>) 값은 다음 예와 같이 작성해야만 한다.
 * <pre>
 * {(admin,010)}
 * </pre>
 * 만일 두개 이상의 코드로 매핑하고자 하는 경우 각 쌍을 괄호로 묶어 콤마(,)로 구분하고 전체를 {}로 감싼 형태로 작성되어야 한다.
 * <pre>
 * {(KR,82), (US,1), (JP,81)}
 * </pre>
 * 
 */
public class SimpleCodeMapper extends AbsDataMapper
{
    /*
     * (non-Javadoc)
     * @see brariza.framework.online.channel.mapping.IDataMapper#inMap(String, String, Map, IDataSet, Locale)
     */
    public String inMap(String value, String dataMappingLogic, Map currentRow, IDataSet dataSet, Locale locale)
        throws DataMappingException
    {
        String strTmp = "";
        HashMap code;

        // A blank value is rejected before the logic is parsed.
        if (value == null || value.trim().length() < 1)
        {
            throw new DataMappingException("SKFE2154", null);
        }

        if (dataMappingLogic == null || dataMappingLogic.trim().length() < 1)
        {
            throw new DataMappingException("SKFE2154", null);
        }

        try
        {
            // The logic string is parsed again on every call; nothing is cached.
            code = getSimpleCode(dataMappingLogic);
            if (code == null || code.size() < 1)
            {
                throw new DataMappingException("SKFE2154", null);
            }

            // The lookup is exact and case-sensitive on trimmed codes, and the value itself is not
            // trimmed. With "{(KR,82), (US,1)}", "KR" gives "82" but " KR" fails.
            strTmp = (String) code.get(value);
            if (strTmp == null || strTmp.trim().length() < 1)
            {
                throw new DataMappingException("SKFE2154", null);
            }

            return strTmp;
        }
        catch (DataMappingException e)
        {
            throw e;
        }
    }

    /*
     * (non-Javadoc)
     * @see brariza.framework.online.channel.mapping.IDataMapper#outMap(String, String, Map, IDataSet, Locale)
     */
    public String outMap(String value, String dataMappingLogic, Map currentRow, IDataSet dataSet, Locale locale)
        throws DataMappingException
    {
        String strTmp = "";
        HashMap code;

        if (value == null || value.trim().length() < 1)
        {
            throw new DataMappingException("SKFE2154", null);
        }

        if (dataMappingLogic == null || dataMappingLogic.trim().length() < 1)
        {
            throw new DataMappingException("SKFE2154", null);
        }

        try
        {
            code = getSimpleCode(dataMappingLogic);
            if (code == null || code.size() < 1)
            {
                throw new DataMappingException("SKFE2154", null);
            }

            // This is a reverse lookup that returns the first code whose value equals the input.
            // With "{(A,1), (B,1)}", HashMap iteration order decides whether "1" gives A or B.
            Set set = code.keySet();
            Iterator i = set.iterator();
            while (i.hasNext())
            {
                String id = (String) i.next();
                if (value.equals(code.get(id)))
                {
                    strTmp = id;
                    break;
                }
            }

            // strTmp starts as "", so a value with no match ends here.
            if (strTmp == null || strTmp.trim().length() < 1)
            {
                throw new DataMappingException("SKFE2154", null);
            }

            return strTmp;
        }
        catch (DataMappingException e)
        {
            throw e;
        }
    }

    /**
     * 코드 데이터 로직문자열에서 해당하는 코드 데이터값을 해쉬맵으로 반환시킨다.
     * 
     * @param code 매핑 로직 문자열
     * @return java.util.HashMap 객체
     * @throws DataMappingException 파라미터로 전달한 로직문자열 처리 실패시
     * @see java.util.HashMap
     */
    public HashMap getSimpleCode(String code) throws DataMappingException
    {
        // A repeated code overwrites the earlier pair, e.g. "{(A,1), (A,2)}" gives A to 2.
        HashMap codeHash = new HashMap();
        Pattern p = null;
        Matcher m = null;
        String[] codeValue = null;

        try
        {
            // 형식: {(코드,값), (코드,값), ...}
            String regex = "[\\s|\\t]*\\([\\s|\\t]*\\w*[\\s|\\t]*,[\\s|\\t]*\\w*[\\s|\\t]*\\)[\\s|\\t]*";

            // Each pair is parentheses around two word-character tokens split by one comma, with
            // optional blanks. "(K-R,82)" does not match, so its text is left between matches and
            // rejected below.
            p = Pattern.compile(regex);
            m = p.matcher(code);

            // 코드 쌍 사이에는 "{", ",", "}" 외의 문자가 올 수 없다.
            String[] check = p.split(code);
            // Only the leftover pieces between pairs are checked, not their order. "{}" alone
            // leaves "{}", which is rejected.
            if (check != null && check.length > 0)
            {
                for (int i = 0; i < check.length; i++)
                {
                    if (!check[i].trim().equals("{") && !check[i].trim().equals(",") && !check[i].trim().equals("}"))
                    {
                        throw new DataMappingException("SKFE2115", new String[]
                        { code });
                    }
                }
            }

            String group = "";
            while (m.find())
            {
                group = m.group().trim();
                // Strips the parentheses after trimming, so "( KR , 82 )" becomes " KR , 82 ".
                group = group.substring(1, group.length() - 1);
                codeValue = group.split(",");

                // The pattern allows an empty token. "(KR,)" splits to just ["KR"] because
                // trailing empties are dropped, which fails here, and "(,82)" fails the blank
                // check below.
                if (codeValue == null || codeValue.length != 2)
                {
                    throw new DataMappingException("SKFE2155", new String[]
                    { group });
                }

                if ((codeValue[0] == null || codeValue[0].trim().length() < 1)
                        || (codeValue[1] == null || codeValue[1].trim().length() < 1))
                {
                    throw new DataMappingException("SKFE2155", new String[]
                    { group });
                }

                codeHash.put(codeValue[0].trim(), codeValue[1].trim());
                group = "";
            }

            return codeHash;
        }
        catch (PatternSyntaxException e)
        {
            throw new DataMappingException("SKFE2101", null);
        }
        catch (IllegalStateException e)
        {
            throw new DataMappingException("SKFE2101", null);
        }
        catch (IndexOutOfBoundsException e)
        {
            throw new DataMappingException("SKFE2101", null);
        }
    }
}
