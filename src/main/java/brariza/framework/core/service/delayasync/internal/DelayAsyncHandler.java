package brariza.framework.core.service.delayasync.internal;

import brariza.framework.core.service.delayasync.IDelayAsyncHandler;

/**
 * 지연 비동기 서비스 핸들러 기본 클래스
 *
 */
public abstract class DelayAsyncHandler implements IDelayAsyncHandler {

}
