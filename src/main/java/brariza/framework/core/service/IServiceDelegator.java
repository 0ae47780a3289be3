/*
 * Contract for passing a request value object and an online context to the service named by
 * serviceId, and returning its response value object.
 */
package brariza.framework.core.service;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;

/**
 * 서비스 위임 처리기 인터페이스.
 *
 */
public interface IServiceDelegator {

	public IValueObject delegate(String serviceId, IValueObject requestData, IOnlineContext onlineCtx) throws BaseException, BaseRuntimeException;
}
