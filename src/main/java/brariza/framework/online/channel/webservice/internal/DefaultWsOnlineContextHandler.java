/*
 * Turns the context element of an incoming SOAP request into an OnlineContext for the called
 * component method. handleRequest reads the element's children into a name-to-value map and
 * resolves the user through a user manager. When no manager was injected, that manager is looked
 * up from the ComponentRegistry on first use. The transaction gets a request ID from the injected
 * generator or, without one, a random UUID.
 */
package brariza.framework.online.channel.webservice.internal;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.xml.soap.SOAPElement;

import brariza.framework.core.component.IComponentMetaData;
import brariza.framework.core.component.IMethodMetaData;
import brariza.framework.core.data.Channel;
import brariza.framework.core.data.IChannel;
import brariza.framework.core.data.IIdentityGenerator;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IRuntimeContext;
import brariza.framework.core.data.ITerminal;
import brariza.framework.core.data.ITransaction;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.RuntimeContext;
import brariza.framework.core.data.Terminal;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.biz.auth.IUserManager;
import brariza.framework.online.channel.webservice.IWsOnlineContextHandler;

import org.apache.commons.logging.Log;

/**
 * Webservice Request Contextë¥¼ OnlineContextë¡œ ë³€í™˜í•œë‹¤.
 *
 */
public class DefaultWsOnlineContextHandler implements IWsOnlineContextHandler {
	
	/**
	 * ë¡œê±°
	 */
	protected final Log log = LogManager.getFwkLog();
	
	/**
	 * ê±°ëž˜ID ìƒì„±ê¸°
	 */
	protected IIdentityGenerator identityGenerator;
	
	/**
	 * Set through setUserManager; while it stays null, getUserManager fills it from the registry
	 * and keeps the result for later calls.
	 */
	private IUserManager userManager = null;
	
	/**
	 * ì‚¬ìš©ìž ì •ë³´ ì„œë¹„ìŠ¤ì¸ IUserManagerë¥¼ ì„¤ì •í•œë‹¤. <br>
	 * ì„¤ì •ë˜ì§€ ì•ŠëŠ” ê²½ìš°, IUserManager ID("nc.biz.IUserManager")ë¡œ 
	 * ì»´í¬ë„ŒíŠ¸ë¥¼ ì°¾ì•„ì„œ ì‚¬ìš©í•œë‹¤.
	 * @param userManager ì‚¬ìš©ìž ì •ë³´ ì„œë¹„ìŠ¤
	 */
	public void setUserManager(IUserManager userManager) {
		this.userManager = userManager;
	}

	/**
	 * ê±°ëž˜ID ìƒì„±ê¸° ì„¤ì •
	 * @param identityGenerator ê±°ëž˜ID ìƒì„±ê¸°
	 */
	public void setIdentityGenerator(IIdentityGenerator identityGenerator) {
		this.identityGenerator = identityGenerator;
	}
	
	public IUserManager getUserManager() {
		if(userManager == null) {			
			// Runs only while the field is null, so an injected manager takes precedence and one
			// lookup serves every later request.
			userManager = (IUserManager)ComponentRegistry.lookup("nc.biz.IUserManager");
		}
		return userManager;
	}

	/* (non-Javadoc)
	 * @see brariza.framework.online.channel.webservice.IWsOnlineContextHandler#handleRequest(javax.xml.soap.SOAPElement, brariza.framework.core.component.IComponentMetaData, brariza.framework.core.component.IMethodMetaData)
	 */
	public IOnlineContext handleRequest(SOAPElement wsReqCtxElement, IComponentMetaData componentMeta, IMethodMetaData methodMeta) {
		Map<String, String> values = new HashMap<String, String>();
		// Children are keyed by local name, so namespace prefixes play no part; if two children
		// share a local name, the later value replaces the earlier one in the map.
		for (Iterator<?> i = wsReqCtxElement.getChildElements(); i.hasNext();) {
			SOAPElement el = (SOAPElement) i.next();
			values.put(el.getLocalName(), el.getValue());
		}
		// A child missing from the request gives null for its value here; of what follows, only
		// the user lookup result is checked.
		String ownerUserId = values.get("userId");
		String terminalId = values.get("terminalId");
		String localeXd = values.get("localeXd");	
		String branchCode = values.get("branchCode");	
		
		if (log.isDebugEnabled()) {
			log.debug(values);
		}
		
		IChannel channel = new Channel("", "", 3, 1);
		
		IUserInfo userInfo = getUserManager().getUser(ownerUserId);	
		// When the user manager finds no user for the ID, the request stops with an unchecked
		// exception and no context is built.
		if(userInfo==null) {
			throw new RuntimeException("User("+ownerUserId+") information is not available.");
		}
		
		userInfo.setLocale(BaseUtils.asLocale(localeXd));
		
		// Each call gets a fresh request ID, while the transaction ID comes from the method
		// metadata and the timestamp is the current time.
		ITransaction transaction = new Transaction(generateRequestId(), methodMeta.getTransactionId(), false, new Date());
		ITerminal terminal = new Terminal(terminalId, branchCode, 50);

		IRuntimeContext runtimeCtx = new RuntimeContext(componentMeta.getFqId(), methodMeta.getId());
		
		return new OnlineContext(transaction, userInfo, runtimeCtx, channel, terminal);
	}
	
	/**
	 * Falls back to a random UUID string when no generator was injected, so request IDs are
	 * produced with or without that setting.
	 */
	protected String generateRequestId() {
		if(identityGenerator == null) {
			return UUID.randomUUID().toString();
		}
		else {
			return identityGenerator.generateRequestId();
		}
	}

}
