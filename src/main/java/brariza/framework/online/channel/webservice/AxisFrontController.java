/*
 * Acts as a SOAP endpoint that turns an incoming envelope into a framework request and hands it to
 * an application controller. init stores the servlet endpoint context, which process later uses
 * for two lookups: the request handler on every call, and the controller once, after which it is
 * cached in a field. process reads the operation element, builds a request context through the
 * handler, and runs handleRequest then handleResponse on the controller. Any failure is logged and
 * rethrown as an unchecked exception.
 */
package brariza.framework.online.channel.webservice;

import javax.xml.rpc.server.ServiceLifecycle;
import javax.xml.rpc.server.ServletEndpointContext;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

import brariza.framework.core.data.IValueObject;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.channel.core.IApplicationController;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.handler.IRequestHandler;

import org.apache.commons.logging.Log;

public class AxisFrontController implements ServiceLifecycle {
	private Log							log						= null;
	private IApplicationController	applicationController		= null;

	private ServletEndpointContext	context					= null;

	public void init(Object context) {
		log = LogManager.getFwkLog();

		// context
		if (log.isDebugEnabled()) {
			log.debug(context.getClass().getName());
		}
		// The cast fails with ClassCastException if the container passes a different context type;
		// getApplicationController and process both depend on this field.
		this.context = (ServletEndpointContext) context;
	}

	public void destroy() {
		log = null;
		applicationController = null;
	}

	/**
	 * @return Returns the ApplicationController
	 */
	private IApplicationController getApplicationController() {
		// Lazy lookup: the controller is fetched from the servlet context on first use and reused
		// until destroy clears it.
		if (applicationController == null) {
			applicationController = (IApplicationController) BaseUtils.lookupWebComponent("nc.channel.web.IAxisApplicationController", context.getServletContext());
		}
		return applicationController;
	}

	public void process(SOAPEnvelope requestEnvelop, SOAPEnvelope responseEnvelop) throws SOAPException {
		try {

			SOAPElement operationElement = (SOAPElement) requestEnvelop.getBody().getFirstChild(); // operation

			String methodName = operationElement.getLocalName();
			String namespaceUri = operationElement.getNamespaceURI();
			// Takes the text after the last slash, e.g. "urn:svc/Comp01" gives "Comp01"; with no
			// slash, lastIndexOf returns -1 and the whole URI is used. The value is only logged
			// here.
			String componentId = namespaceUri.substring(namespaceUri.lastIndexOf("/") + 1);

			if (log.isDebugEnabled()) {
				log.debug("Reqeusted NamespaceUri : " + namespaceUri);
				log.debug("Reqeusted ComponentId#methodName : " + componentId + "#" + methodName);
			}

			IRequestHandler handler = (IRequestHandler) BaseUtils.lookupWebComponent("nc.channel.IAxisRequestHandler", context.getServletContext());

			IRequestContext requestCtx = handler.getRequestContext(requestEnvelop, responseEnvelop);

			if (log.isDebugEnabled()) {
				IValueObject ds = requestCtx.getBizData();
				log.debug("Request DataSet is\n" + ds.toString());
			}

			// handleRequest produces the response context that handleResponse then receives
			// together with the request context, so the two calls must run in this order.
			IResponseContext response = getApplicationController().handleRequest(requestCtx);

			getApplicationController().handleResponse(requestCtx, response);

			// context
			if (log.isDebugEnabled()) {
				log.debug(context.getClass().getName());
			}

		} catch (Exception e) {
			log.error("Processing failed.", e);
			throw new RuntimeException(e);
		}
	}
}
