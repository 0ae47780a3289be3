package brariza.framework.online.channel.core;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;

/**
 * @desc Request를 처리하기 위해 필요한 Context를 제공한다.
 *
 */
public interface IRequestContext_PREV {

    /**
     * 실행할 Command의 Id이다.
     * @return
     */
    public String getCommandId();

    /**
     * 실행할 Audit Log의 Id이다.
     * @return
     */
    public String getAuditId();

    /**
     * 실행할 Service의 Id이다.
     * @return
     */
    public String getServiceId();

    /**
     * 실행할 Service의 Method 명이다.
     * @return
     */
    public String getMethodId();

    /**
     * Client Request를 담고 있는 IDataSet을 반환한다.
     * @return
     */
    public IDataSet populateRequest();

    /**
     * 실행될 Service의 Context를 반환한다.
     * @return
     */
    public IOnlineContext populateContext();

    /**
     * HttpServletRequest와 같이 원본 Request를 확인해야 할경우에 사용한다.
     * @return
     */
    public Object getAdoptee(Class target);
}
