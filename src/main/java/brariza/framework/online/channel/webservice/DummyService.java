/*
 * Implements the SOAP service lifecycle with empty init, process and destroy methods, so calls to
 * it leave the response envelope untouched.
 */
package brariza.framework.online.channel.webservice;

import javax.xml.rpc.ServiceException;
import javax.xml.rpc.server.ServiceLifecycle;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPException;

public class DummyService implements ServiceLifecycle {

	public DummyService() {
	}

	public void process(SOAPEnvelope requestEnvelop, SOAPEnvelope responseEnvelop) throws SOAPException {
		
	}

	public void destroy() {
		
	}

	public void init(Object context) throws ServiceException {
		
	}
}
