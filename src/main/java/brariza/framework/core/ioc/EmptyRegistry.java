/*
 * Placeholder registry whose every method throws FrameworkBootupFailedException. Any use of
 * ComponentRegistry before a successful init, or after destroy, therefore fails at once instead of
 * returning null.
 */
package brariza.framework.core.ioc;

import brariza.framework.core.exception.FrameworkBootupFailedException;

/**
 * EmptyRegistry
 */
public class EmptyRegistry implements IRegistry
{

    public static final String REGISTRY_NOT_INITIATED = "SKCC_1026";

    public void init(String configFile)
    {
        // Even init throws, so ComponentRegistry replaces this object rather than initializing it.
        throw new FrameworkBootupFailedException();
    }

    public void init(String[] configFile)
    {
        throw new FrameworkBootupFailedException();
    }

    public void destroy()
    {
        throw new FrameworkBootupFailedException();
    }

    public Object lookup(String klass)
    {
        throw new FrameworkBootupFailedException();
    }

    public Object lookup(String id, Class<?> klass)
    {
        throw new FrameworkBootupFailedException();
    }

    public boolean hasComponent(String componentId)
    {
        throw new FrameworkBootupFailedException();
    }

    public Object getApplicationContext()
    {
        throw new FrameworkBootupFailedException();
    }
}
