/*
 * Supplies a JMX MBeanServer to Spring by looking it up in JNDI under java:comp/jmx/runtime. A
 * lookup failure is rethrown as an unchecked RuntimeException, so bean creation fails.
 */
package brariza.framework.core.monitor.internal;

import javax.management.MBeanServer;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.springframework.beans.factory.FactoryBean;

public class DefaultMBeanServerFactoryBean implements FactoryBean {

    public Object getObject() {
        try {
            InitialContext ctx = new InitialContext();
            MBeanServer server = (MBeanServer)ctx.lookup("java:comp/jmx/runtime");
            System.out.println("server fetched = " + server);
            return server;
        } catch (NamingException e) {
            throw new RuntimeException(e);
        }
    }

    public Class getObjectType() {
        return MBeanServer.class;
    }

    /**
     * Returning true lets Spring cache the first server returned instead of repeating the lookup.
     */
    public boolean isSingleton() {
        return true;
    }
}
