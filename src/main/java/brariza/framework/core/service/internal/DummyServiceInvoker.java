/*
 * Calls a business method on an EJB found in the local JNDI context, but only for service IDs
 * mapped to JNDI names in a Properties table that starts with one entry and can be replaced
 * through setJndiNames. The looked-up home is turned into a remote object by its no-argument
 * create method, and the business method is then run on that object with the AbstractEJBInvoker
 * helpers. Each failure is printed and ends in a null result instead of an exception.
 */
package brariza.framework.core.service.internal;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingException;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;

/**
 * 테스트를 위해서 미리 정의해 놓은 jndi 명에 대해서만 invoke 가 가능하도록 정의한 구현체
 * 
 */
public class DummyServiceInvoker extends AbstractEJBInvoker {

    private Properties jndiNames = null;

    public DummyServiceInvoker() {
        jndiNames = new Properties();
        jndiNames.put("Environment", "ejb/brariza/Environment");
    }

    public IDataSet invoke(String serviceId, String methodId, IDataSet dataSet,
        IOnlineContext onlineCtx) {
        Context context = null;
        try {
            context = getLocalInitialContext();
        } catch (NamingException e) {
            e.printStackTrace();
            return null;
        }

        Object obj = null;
        try {
            // A service ID with no mapping gives a null jndiName, which is passed to lookup
            // unchanged.
            String jndiName = jndiNames.getProperty(serviceId);
            obj = context.lookup(jndiName);
        } catch (NamingException e) {
            e.printStackTrace();
            return null;
        }

        if (obj == null) {
            return null;
        }

        Object remoteInf = null;
        try {
            remoteInf = invokeNoParamMethod(obj, "create");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (remoteInf == null) {
            return null;
        }

        IDataSet retDS = null;
        try {
            retDS =
                invokeBizMethod(remoteInf, methodId, dataSet, onlineCtx);
        } catch (Exception e) {
            // retDS stays null here, so to the caller a failed business call looks the same as a
            // null result.
            e.printStackTrace();
        }

        return retDS;
    }

    public String getDescription() {
        return getClass().getName();
    }

    /**
     * 
     * @param jndiNames
     *            the jndiNames to set
     */
    public void setJndiNames(Properties jndiNames) {
        this.jndiNames = jndiNames;
    }
}
