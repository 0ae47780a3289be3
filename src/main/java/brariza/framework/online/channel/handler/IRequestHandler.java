package brariza.framework.online.channel.handler;

import brariza.framework.online.channel.core.IRequestContext;

/**
 * Servlet Request Data를 Binding 해준다.
 *
 */
public interface IRequestHandler {
	/** Parameter 설명을 설정한다. */
	public void setDescription(String desc);
	
	/** Parameter 설명을 얻어 온다. */
	public String getDescription();
	

    /**
     * Builds the request context for one call from the read and write protocol objects it is
     * given.
     */
    public IRequestContext getRequestContext(Object readProtocol, Object writeProtocol);	

}
