/*
 * Base class for request handlers that turn untyped servlet I/O objects into request contexts.
 * Subclasses call toHttpServletRequest and toHttpServletResponse to narrow the protocol arguments,
 * and generateRequestId to number each request. A description and an optional identity generator
 * are set from outside, and toString combines the concrete class name with the description.
 */
package brariza.framework.online.channel.handler.internal;

import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.data.IIdentityGenerator;
import brariza.framework.core.log.LogManager;
import brariza.framework.online.channel.handler.IRequestHandler;

import org.apache.commons.logging.Log;

public abstract class AbsRequestHandler implements IRequestHandler {
	/** Logger */
	protected Log logger = LogManager.getFwkLog();  
	protected Log transformLogger = LogManager.getTransformLogger();

	
	private String desc = null;
	
	public void setDescription(String desc) {
		this.desc = desc;
	}
	
	public String getDescription() {
		return desc;
	}

	
	/**
	 * Optional; when it is left null, generateRequestId falls back to a random UUID string.
	 */
	private IIdentityGenerator identityGenerator;
	public void setIdentityGenerator(IIdentityGenerator identityGenerator) {
		this.identityGenerator = identityGenerator;	
	}
	
	
	protected String generateRequestId() {
		if(identityGenerator == null) return UUID.randomUUID().toString();
		else return identityGenerator.generateRequestId();
	}
	
	protected HttpServletRequest toHttpServletRequest(Object readProtocol) {
		// Any other type fails this test, and so does null; the mismatch is logged at error level
		// and raised as a plain RuntimeException.
		if (!(readProtocol instanceof HttpServletRequest)) {
			if (logger.isErrorEnabled()) {
				logger.error("Read protocol interface type is't HttpServletRequest");
			}
			
			throw new RuntimeException("Read Protocol interface isn't HttpServletRequest.");
		}
		return (HttpServletRequest) readProtocol;
	} // end of toHttpServletRequest
	
	protected HttpServletResponse toHttpServletResponse(Object writeProtocol) {
		if (!(writeProtocol instanceof HttpServletResponse)) {
			if (logger.isErrorEnabled()) {
				logger.error("Write protocol interface type is't HttpServletResponse");
			}
			
			throw new RuntimeException("Write Protocol interface isn't HttpServletResponse.");
		}
		return (HttpServletResponse) writeProtocol;
	} // end of toHttpServletResponse
	
	
	/**
	 * With no description set this yields, e.g.,
	 * IRequestHandler::brariza.framework.online.channel.handler.internal.NewStandardJsonHandler -
	 * null.
	 */
	public String toString() {
		return "IRequestHandler::" + this.getClass().getName() +" - "+ getDescription();
	}
	
	
}
