/*
 * Implements IResponseProcessor with a processResponse that does nothing, leaving the response
 * context exactly as the command produced it.
 */
package brariza.framework.online.channel.core;

public class DefaultResponseProcessor implements IResponseProcessor {

    /**
     * @see brariza.framework.online.channel.core.IResponseProcessor#processResponse(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.IResponseContext)
     */
    public void processResponse(IRequestContext requestCtx, IResponseContext responseCtx) throws RenderException {
    }
}
