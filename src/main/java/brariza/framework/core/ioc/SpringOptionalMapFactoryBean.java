package brariza.framework.core.ioc;

import java.util.Map;

import org.springframework.beans.factory.config.MapFactoryBean;

/**
 * Map 객체를 생성해주되 factory 객체를 생성할 때 option에 할당된 값을 sourceMap으로 채운다.
 * 
 * <pre>
 * &lt;bean id=&quot;beanName&quot; class=&quot;brariza.framework.core.ioc.SpringOptionalMapFactoryBean&quot;&gt;
 *     &lt;property name=&quot;option&quot; value=&quot;${brariza.framework.log.debugLog.option}&quot;/&gt;
 *     &lt;property name=&quot;optionSourceMap&quot;&gt;
 *         &lt;map&gt;
 *             &lt;entry key=&quot;remoteLogger&quot;&gt;
 *                 &lt;map&gt;
 *                     &lt;entry key=&quot;policyConfig/traceLevel&quot; value=&quot;ERROR&quot;/&gt;
 *                     &lt;entry key=&quot;policyConfig/callType&quot; value=&quot;remote&quot;/&gt;
 *                     &lt;entry key=&quot;policyConfig/importKey&quot; value=&quot;brariza_framework_core_log_remoteLogger_policyConfig&quot;/&gt;
 *                 &lt;/map&gt;
 *             &lt;/entry&gt;
 *         &lt;/map&gt;
 *     &lt;/property&gt;
 * &lt;/bean&gt;
 * 
 *         optionSourceMap값에 option값과 동일한 값이 있는 엔트리가 있을 경우 그 값이 sourceMap으로 사용되어 Map객체를 채우게 된다.
 * 
 *         옵션을 주지 않을경우 sourceMap으로 지정된 값을 Map객체로 가져오는 기존의 MapFactoryBean과 동일하다.
 * </pre>
 */
public class SpringOptionalMapFactoryBean extends MapFactoryBean
{
    private String option;

    private Map<String, Map<?, ?>> optionSourceMap;

    public void setOption(String option)
    {
        this.option = option;
    }

    public void setOptionSourceMap(Map<String, Map<?, ?>> optionSourceMap)
    {
        this.optionSourceMap = optionSourceMap;
    }

    protected Map<?, ?> createInstance()
    {
        // The source map is swapped in before the parent builds the map, so the option decides the
        // result's content.
        _initSourceMap();
        return super.createInstance();
    }

    /**
     * A null or empty option leaves the configured sourceMap untouched. Otherwise optionSourceMap
     * must hold an entry for the option, such as "remoteLogger" in the example above. If it does
     * not, or optionSourceMap is null, IllegalArgumentException is thrown.
     */
    private void _initSourceMap()
    {
        if (option != null && option.length() > 0)
        {
            Map<?, ?> map = (optionSourceMap == null) ? null : optionSourceMap.get(option);
            if (map == null)
            {
                throw new IllegalArgumentException("sourceMap is required. option=" + option + ", optionSourceMap=" + optionSourceMap);
            }
            super.setSourceMap(map);
        }
    }
}
