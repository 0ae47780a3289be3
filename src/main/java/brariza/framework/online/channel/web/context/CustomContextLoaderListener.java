/*
 * Builds the web application context as a CustomXmlWebApplicationContext whose parent is the
 * context held by ComponentRegistry, so web beans can resolve beans defined there.
 */
package brariza.framework.online.channel.web.context;

import javax.servlet.ServletContext;

import brariza.framework.core.ioc.ComponentRegistry;

import org.springframework.context.ApplicationContext;
import org.springframework.web.context.ContextLoaderListener;

public class CustomContextLoaderListener extends ContextLoaderListener {

    @Override
    protected ApplicationContext loadParentContext(ServletContext servletContext) {
        return (ApplicationContext) ComponentRegistry.getApplicationContext();
    }

    @Override
    protected Class<?> determineContextClass(ServletContext servletContext) {
        return CustomXmlWebApplicationContext.class;
    }

}
