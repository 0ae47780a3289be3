/*
 * Declares one factory method that turns a raw request object into an IRequestContext.
 */
package brariza.framework.online.channel.core;

public interface IRequestContextManager {

    public IRequestContext createRequestContext(Object req);

}
