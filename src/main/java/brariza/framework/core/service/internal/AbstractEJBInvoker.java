/*
 * Builds JNDI contexts for EJB lookups. The remote one uses an explicit factory, a provider URL
 * and optional credentials, and the local one uses the default environment.
 */
package brariza.framework.core.service.internal;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public abstract class AbstractEJBInvoker extends AbstractBizMethodInvoker {
	public Context getRemoteInitialContext(String contextFactory,
			String providerUrl, String principal, String credential)
			throws NamingException {
		Properties env = new Properties();
		// Properties rejects null values, so a null factory is stored as an empty string and
		// providerUrl must not be null.
		env.put("java.naming.factory.initial", contextFactory != null ? contextFactory : "");
		env.put("java.naming.provider.url", providerUrl);

		if (principal != null) {
			env.put("java.naming.security.principal", principal);
		}
		if (credential != null) {
			env.put("java.naming.security.credentials", credential);
		}
		return new InitialContext(env);
	}

	public Context getLocalInitialContext() throws NamingException {
		return new InitialContext();
	}
}
