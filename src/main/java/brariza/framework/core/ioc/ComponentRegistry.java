/*
 * Holds one process-wide IRegistry behind static methods. It starts as an EmptyRegistry, and init
 * swaps in a plugin registry or a SpringRegistry only after that registry's own init succeeds.
 * Lookup, hasComponent, refresh and getApplicationContext all delegate to the current registry, so
 * they fail until init has succeeded; destroy puts an empty registry back.
 */
package brariza.framework.core.ioc;

import java.util.Arrays;

import brariza.framework.core.log.LogManager;
import brariza.framework.core.prototype.IRefresh;
import brariza.framework.core.util.BaseUtils;

/**
 * Component Registry
 */
public final class ComponentRegistry
{

    private ComponentRegistry()
    {
    }

    //IRegistry 플러그인이 있으면 그 구현 객체를, 없으면 SpringRegistry를 사용한다.
    private static IRegistry registry = new EmptyRegistry();
    /**
     * Root cause kept by setCause and returned by getCause.
     */
    private static Throwable cause = null;

    public static boolean isStarted()
    {
        // Started means init has replaced the EmptyRegistry placeholder, and destroy restores one,
        // so init can run again after destroy.
        return !(registry instanceof EmptyRegistry);
    }

    public static void init(String configFile)
    {
        // A repeated init is ignored, even when it names a different config file.
        if (isStarted()) return;

        // A registered IRegistry plugin takes precedence, and SpringRegistry is the fallback.
        IRegistry tempRegistry = (IRegistry) BaseUtils.getPlugin(IRegistry.class);
        if (tempRegistry == null) tempRegistry = new SpringRegistry();

        try
        {
            tempRegistry.init(configFile);
        }
        catch(RuntimeException e)
        {
            LogManager.getFwkLog().error("Error occured while initializing ComponentRegistry. registry=" + tempRegistry.getClass() + ", configFile=" + configFile, e);
            throw e;
        }
        // Assigned only after init returns, so a failed start leaves the EmptyRegistry in place
        // and isStarted stays false.
        registry = tempRegistry;
    }

    public static void init(String[] configFile)
    {
        if (isStarted()) return;
        IRegistry tempRegistry = (IRegistry) BaseUtils.getPlugin(IRegistry.class);
        if (tempRegistry == null) tempRegistry = new SpringRegistry();
        try
        {
            tempRegistry.init(configFile);
        }
        catch(RuntimeException e)
        {
            LogManager.getFwkLog().error("Error occured while initializing ComponentRegistry. registry=" + tempRegistry.getClass() + ", configFile=" + Arrays.toString(configFile), e);
            throw e;
        }
        registry = tempRegistry;
    }

    public static void refresh(String componentId)
    {
        Object component = lookup(componentId);
        if (component instanceof IRefresh)
        {
            ((IRefresh) component).refresh();
        }
        else
        {
            // Also thrown when lookup returns null, because null is not an IRefresh.
            throw new IllegalArgumentException("SKCC_1014");
        }
    }

    public static void destroy()
    {
        if (registry != null)
        {
            // Before init this is EmptyRegistry.destroy, which throws, so the reset on the next
            // line is skipped.
            registry.destroy();
            registry = new EmptyRegistry();
        }
    }

    public static Object lookup(String componentId)
    {
        return registry.lookup(componentId);
    }

    public static Object lookup(String componentId, Class<?> klass)
    {
        return registry.lookup(componentId, klass);
    }

    public static boolean hasComponent(String componentId)
    {
        return registry.hasComponent(componentId);
    }

    public static Throwable getCause()
    {
        return cause;
    }

    public static void setCause(Throwable cause)
    {
        // Keeps the innermost cause found by BaseUtils.getRootCause rather than the throwable
        // passed in.
        ComponentRegistry.cause = BaseUtils.getRootCause(cause);
    }

    public static Object getApplicationContext()
    {
        return registry.getApplicationContext();
    }

}
