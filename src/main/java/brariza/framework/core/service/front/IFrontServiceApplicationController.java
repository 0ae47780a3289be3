package brariza.framework.core.service.front;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

/**
 * The IServiceApplicationController is interface for request distribution and determining transaction boundary control.
 * It provide control of request distribution and so on.
 */
public interface IFrontServiceApplicationController {

    /**
     * The constant string ID for ID string of this component.
     */
    public static final String COMPONENT_ID = "nc.core.IFrontServiceApplicationController";

    /**
     * Handle the incoming request including delegation to the certain component
     * to be executed. Instantiation of some required object and serialization
     * do something in this method.
     *
     * @param onlineCtx the online context object
     * @param requestData the input request data
     * @return the response data which includes what is returned or what kind of error is occurred
     */
    public IValueObject handleRequest(IOnlineContext onlineCtx, IValueObject requestData);
}
