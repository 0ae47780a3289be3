/*
 * Contract that ComponentRegistry delegates to: an implementation is initialized from one or
 * several config files, then queried for components by id.
 */
package brariza.framework.core.ioc;

public interface IRegistry
{
    void init(String configFile);

    void init(String[] configFiles);

    void destroy();

    Object lookup(String componentId);

    Object lookup(String componentId, Class<?> klass);

    boolean hasComponent(String componentId);

    Object getApplicationContext();
}
