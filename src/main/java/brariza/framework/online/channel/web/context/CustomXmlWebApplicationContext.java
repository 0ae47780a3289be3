/*
 * Makes the web context reject a bean definition whose id is already registered, instead of
 * letting it replace the earlier definition.
 */
package brariza.framework.online.channel.web.context;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.web.context.support.XmlWebApplicationContext;

/**
 * 중복된 id를 가진 bean이 등록되지 않도록 설정한다.
 */
public class CustomXmlWebApplicationContext extends XmlWebApplicationContext {

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.springframework.context.support.AbstractRefreshableApplicationContext#
     * customizeBeanFactory(org.springframework.beans.factory.support.
     * DefaultListableBeanFactory)
     */
    @Override
    protected void customizeBeanFactory(DefaultListableBeanFactory beanFactory) {
        super.customizeBeanFactory(beanFactory);
        // This is set after the superclass call so that it wins over any overriding flag the
        // superclass applied.
        beanFactory.setAllowBeanDefinitionOverriding(false);
    }
}
