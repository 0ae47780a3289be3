package brariza.framework.core.service.internal;

import java.io.Serializable;

import javax.ejb.EJBContext;

/**
 * The EJBContextWrapper is a wrapper class to wrap EJBContext because the
 * EJBContext cannot be serialized.
 */
public final class EJBContextWrapper implements Serializable {
    private static final long serialVersionUID = 6778129988539514787L;

    /**
     * This field is transient, so a deserialized wrapper holds null here. The context must be set
     * again after the wrapper has been serialized.
     */
    private transient EJBContext eJBContext;

    /**
     * Constructor
     */
    public EJBContextWrapper() {
    }

    /**
     * @param eJBContext an EJBContex
     */
    public EJBContextWrapper(EJBContext eJBContext) {
        setEJBConext(eJBContext);
    }

    /**
     * Set an EJBContext in order to set to transient field eJBContext.
     *
     * @param eJBContext an EJBContext
     */
    public void setEJBConext(EJBContext eJBContext) {
        this.eJBContext = eJBContext;
    }

    /**
     * Return the EJBContext.
     *
     * @return a EJBContext
     */
    public EJBContext getEJBContext() {
        return eJBContext;
    }
}
