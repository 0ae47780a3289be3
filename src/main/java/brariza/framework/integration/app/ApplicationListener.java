/*
 * Starts and stops the framework's component registry as the web application starts and stops. On
 * start, a context init parameter named after this class plus ".ejb" picks the mode. If it is
 * "true", a JNDI name is resolved, the home object is looked up, and create and then forceInit are
 * called on it by reflection. Otherwise LifeCycle.postInit runs directly. The mode is kept in
 * isEjb so that shutdown calls LifeCycle.preDestroy only in the non-EJB mode.
 */
package brariza.framework.integration.app;

import java.lang.reflect.Method;

import javax.naming.InitialContext;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import brariza.framework.core.ioc.ComponentRegistry;

/**
 * Component 초기화. - WAS 구동/종료 시
 *
 *
 */
public class ApplicationListener implements ServletContextListener {
    /**
     * Default JNDI name, kept when neither the system property nor the init parameter gives a
     * non-blank value.
     */
    private String ejbJndiName = "ejb/brariza/online/ServiceInitLocal";
    /**
     * Written in contextInitialized and read in contextDestroyed, so it is false until
     * initialization has run.
     */
    private boolean isEjb;

    public void contextDestroyed(ServletContextEvent event) {
        // In EJB mode the registry is not torn down here; the isStarted check skips teardown when
        // the registry never started.
        if (!isEjb && ComponentRegistry.isStarted()) {
            new LifeCycle().preDestroy();
        }
    }

    public void contextInitialized(ServletContextEvent event) {
        ServletContext ctx = event.getServletContext();

        // Any value other than exactly "true", including a missing parameter (null), selects the
        // non-EJB path.
        this.isEjb = "true".equals(ctx.getInitParameter(ApplicationListener.class.getName() + ".ejb"));

        if (this.isEjb) {
            initEjbJindiName(ctx);

            try {
                ctx.log("ServiceInit EJB JndiName : " + this.ejbJndiName);

                Object ejbBean = getInitEjbBean();
                forceInit(ejbBean);

                ctx.log("ServiceInit initialized. ");
            } catch (Exception e) {
                ctx.log("ServiceInit initialize fail.", e);
                // The failure propagates to the servlet container instead of the application
                // running without an initialized service.
                throw new RuntimeException("ServiceInit initialize fail.", e);
            }
        } else {
            // This guard, like the one inside postInit, makes a repeated start a no-op once the
            // registry is up.
            if (!ComponentRegistry.isStarted()) new LifeCycle().postInit();
        }
    }

    private void initEjbJindiName(ServletContext ctx) {
        String jndiName = System.getProperty("BRARIZA_INIT_JNDI");

        // A blank system property is treated as absent and falls through to the init parameter.
        if (jndiName != null && jndiName.trim().length() > 0) {
            ctx.log("ServiceInit EJB JndiName (from System Property) : " + jndiName);
        } else {
            jndiName = ctx.getInitParameter(ApplicationListener.class.getName() + ".ejbJndiName");
            ctx.log("ServiceInit EJB JndiName (from ServletContext Init Parameter) : " + jndiName);
        }

        // A missing or blank init parameter leaves the default JNDI name in place.
        if (jndiName != null && jndiName.trim().length() > 0) {
            this.ejbJndiName = jndiName;
        }
    }

    private Object getInitEjbBean() throws Exception {
        InitialContext initialContext = new InitialContext();
        Object home = initialContext.lookup(ejbJndiName);

        // The home is called only through reflection, so it must expose a public no-argument
        // create method on its runtime class.
        Method createMethod = home.getClass().getMethod("create");
        return createMethod.invoke(home);
    }

    private void forceInit(Object ejbBean) throws Exception {
        // Passing a null Class array asks for the no-parameter overload.
        Method postInitMethod = ejbBean.getClass().getMethod("forceInit", (Class[]) null);
        postInitMethod.invoke(ejbBean, (Object[]) null);
    }

}
