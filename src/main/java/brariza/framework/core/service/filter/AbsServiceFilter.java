/*
 * Gives service filters a shared base: Spring's bean name becomes the filter id, a description can
 * be set, init and destroy do nothing, and toString joins the class name, id and description.
 */
package brariza.framework.core.service.filter;

public abstract class AbsServiceFilter implements IServiceFilter {
    
    protected String filterId = null;
    protected String desc = null;
    
    /**
     * Spring calls this with the bean id, so getFilterId returns the name the filter was
     * registered under.
     */
    public void setBeanName(String name) {
        this.filterId = name;
    }
    
    public String getFilterId() {
        return this.filterId;
    }
    
    public void setDescription(String desc) {
        this.desc = desc;
    }
    
    public String getDescription() {
        return this.desc;
    }
    
    public void init() {}
    public void destroy() {}
    
    public String toString() {
        StringBuffer sBuiilder = new StringBuffer();
        sBuiilder.append("IServiceFilter(" + this.getClass().getName() + ") - ");
        sBuiilder.append(getFilterId() + " :: " + getDescription());
        return sBuiilder.toString();
    }
}
