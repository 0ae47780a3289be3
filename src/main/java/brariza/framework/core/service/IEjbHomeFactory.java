/*
 * Declares how EJB homes or EJB objects are obtained by JNDI name and home class, and exposes
 * getWasInstanceId.
 */
package brariza.framework.core.service;

import javax.ejb.EJBHome;
import javax.ejb.EJBObject;

public abstract interface IEjbHomeFactory {
	public abstract EJBObject getEJBObj(String jndiName,
			Class homeClass);

	public abstract EJBHome lookupEJBHome(String jndiName,
			Class homeClass);

	public abstract String getWasInstanceId();
}
