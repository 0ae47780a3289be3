package brariza.framework.core.ioc;

import java.util.Properties;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.Constants;

/**
 * Custom PropertyPlaceholderConfigurer.</br> ${ } 팔호 안에 ${ 를 중첩해서 쓸 수 있도록 구현되었다.
 *
 * <pre>
 * 시스템 프로퍼티에 특정 data source Property를 ${ii}으로 지정하게 된다면, const-database-config.xml 같은 리소스에 작성된
 * 부분에서는 ${${ii}.datasource.url} 과 같은 방법으로 properties 를 로딩할 수 있다.
 * </pre>
 *
 */
public class SpringPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer
{

    /**
     * This maps constant names such as "SYSTEM_PROPERTIES_MODE_OVERRIDE" to values for
     * setSystemPropertiesModeName; an unknown name throws.
     */
    private static final Constants constants = new Constants(PropertyPlaceholderConfigurer.class);

    public SpringPropertyPlaceholderConfigurer()
    {
        // Construction is refused on Spring 3 or later.
        if (!SpringRegistry.isSpringVersionBelow3())
        {
            throw new RuntimeException("This class is only available under Spring version 2.x.");
        }
        // System properties take precedence over file properties unless the mode is changed later.
        setSystemPropertiesMode(SYSTEM_PROPERTIES_MODE_OVERRIDE);
    }

    /**
     * parseStringValue reads the local copy, so prefix and suffix must be set through these
     * setters to stay in step with the parent.
     */
    public void setPlaceholderPrefix(String placeholderPrefix)
    {
        this.placeholderPrefix = placeholderPrefix;
        super.setPlaceholderPrefix(placeholderPrefix);
    }

    public void setPlaceholderSuffix(String placeholderSuffix)
    {
        this.placeholderSuffix = placeholderSuffix;
        super.setPlaceholderSuffix(placeholderSuffix);
    }


    /**
     * With prefix "$" and suffix "}", the text between them begins with "{", which
     * resolvePlaceholder strips.
     */
    private String placeholderPrefix = "$";


    private String placeholderSuffix = "}";


    private boolean ignoreUnresolvablePlaceholders = false;


    private int systemPropertiesMode;

    public void setSystemPropertiesMode(int systemPropertiesMode)
    {
        this.systemPropertiesMode = systemPropertiesMode;
        super.setSystemPropertiesMode(systemPropertiesMode);
    }

    public void setSystemPropertiesModeName(String constantName) throws IllegalArgumentException
    {
        setSystemPropertiesMode(constants.asNumber(constantName).intValue());
    }

    public void setIgnoreUnresolvablePlaceholders(boolean ignoreUnresolvablePlaceholders)
    {
        this.ignoreUnresolvablePlaceholders = ignoreUnresolvablePlaceholders;
    }

    protected void processProperties(ConfigurableListableBeanFactory beanFactoryToProcess, Properties props) throws BeansException
    {
        super.processProperties(beanFactoryToProcess, props);
    }

    /**
     * String buf 내에서 마지막 placeholderPrefix 부터 먼저 치환을 하게 되고, 치환된 value 값은 다시 parse 한 뒤,
     * 좀 더 앞에 있는 placeholder 가 있으면 그 값들을 치환하는 방식이다.
     *
     * 이를 통해 nested로 치환이 이루어 질 수 있도록 하였다.
     *
     */
    protected String parseStringValue(String valueStr, Properties props, Set visitedPlaceholders) throws BeanDefinitionStoreException
    {
        StringBuilder buf = new StringBuilder(valueStr);

        // Work runs from the last prefix leftwards, so inner placeholders are replaced first. With
        // ii=dev, "${${ii}.datasource.url}" first becomes "${dev.datasource.url}", and then the
        // outer one is resolved.
        int startIndex = valueStr.lastIndexOf(this.placeholderPrefix);
        while (startIndex > -1)
        {
            int endIndex = buf.indexOf(this.placeholderSuffix, startIndex + this.placeholderPrefix.length());
            if (endIndex > -1)
            {
                String placeholder = buf.substring(startIndex + this.placeholderPrefix.length(), endIndex);
                // The set is shared with the recursive call, so a value that refers back to a
                // placeholder still being resolved throws. It is removed again afterwards so
                // sibling placeholders may repeat it.
                if (!visitedPlaceholders.add(placeholder))
                {
                    throw new BeanDefinitionStoreException("Circular placeholder reference '" + placeholder + "' in property definitions");
                }

                String propertyValue = resolvePlaceholder(placeholder, props, this.systemPropertiesMode);

                if (propertyValue != null)
                {
                    // The resolved value is itself parsed before insertion.
                    propertyValue = parseStringValue(propertyValue, props, visitedPlaceholders);
                    buf.replace(startIndex, endIndex + this.placeholderSuffix.length(), propertyValue);
                }
                else if (!this.ignoreUnresolvablePlaceholders)
                {
                    throw new BeanDefinitionStoreException("Could not resolve placeholder '" + placeholder + "'");
                }

                // Text left of startIndex is unchanged by the replacement, so the search resumes
                // there. An unresolved placeholder kept under ignoreUnresolvablePlaceholders is
                // stepped over the same way.
                startIndex = buf.substring(0, startIndex).lastIndexOf(this.placeholderPrefix);

                visitedPlaceholders.remove(placeholder);
            }
            else
            {
                // A prefix with no suffix after it ends parsing, and that text stays literal.
                startIndex = -1;
            }
        }

        return buf.toString();
    }

    /**
     * <pre>
     * placeholder 에 "{" 가 없으면 그대로 복귀한다.
     * "{" 로 시작하면 "{" 를 제거한 key 로 부모 클래스의 resolvePlaceholder 를 호출한다.
     * key 에 아직 치환되지 않은 placeholderPrefix 가 남아 있으면 null 을 복귀한다.
     * 그 외의 형태는 예외를 발생시킨다.
     * </pre>
     */
    protected String resolvePlaceholder(String placeholder, Properties props)
    {
        // 중간에 {} 가 없을시에는 그냥 placeholder 를 복귀 시킨다.
        if (placeholder.indexOf("{") < 0)
        {
            return placeholder; // Do not touch when there is not placehodler expression . ex) brariza.framework.server.webservice.endpoint.wsdl8
        }
        // 시작문자열이 {로 시작한다면 
        if (placeholder.startsWith("{")) {

        	// For "{ii}" the key is "ii". A key that still contains the prefix gives null, which
        	// is treated as unresolved.
        	String key = placeholder.substring(1);
        	if(assertResolvedParam(key))
        		return super.resolvePlaceholder(key, props);

        	return null;
        }
        // Text that contains "{" but does not start with it is rejected.
        throw new RuntimeException("Can not resolve placeholder. placeholder : [" + placeholder + "]");

    }

    /**
     * 
     * <pre>
     * placeholder 에 "{" 가 없으면 그대로 복귀한다.
     * "{" 로 시작하면 "{" 를 제거한 key 로 부모 클래스의 resolveSystemProperty 를 호출한다.
     * key 에 아직 치환되지 않은 placeholderPrefix 가 남아 있으면 null 을 복귀한다.
     * 그 외의 형태는 예외를 발생시킨다.
     * </pre>
     */
    protected String resolveSystemProperty(String placeholder ) {
        
    	// 중간에 {} 가 없을시에는 그냥 placeholder 를 복귀 시킨다.
    	if (placeholder.indexOf("{") < 0)
        {
        	return placeholder; // Do not touch when there is not placehodler expression . ex) brariza.framework.server.webservice.endpoint.wsdl8
        }
        // 시작문자열이 {로 시작한다면 
        if (placeholder.startsWith("{")) {

        	// This is the same rule for system properties, which are consulted first under the
        	// override mode.
        	String key = placeholder.substring(1);
        	if(assertResolvedParam(key))
        		return super.resolveSystemProperty(key);

        	return null;
        }

        throw new RuntimeException("Can not resolve System Property. placeholder : [" + placeholder + "]");
    }
    
    /**
	 * 
	 * key 가 정상적인지 확인하기 위해 들어온다. 
	 *  placeholder key값에 또 placeholderPrefix 나오면 Need Error 처리를 해야하지만 default로 null 처리를 한다.	
	 */
    private boolean assertResolvedParam(String key) {
    	// 여기서 trick. placeHolder 에 prefix 없으면 return true 됨.
        return key.indexOf(this.placeholderPrefix) < 0;
    }


}
