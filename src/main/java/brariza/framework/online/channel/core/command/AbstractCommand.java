package brariza.framework.online.channel.core.command;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.data.KeyProvidingResultMessage;
import brariza.framework.core.data.ResultMessage;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.service.IServiceComponentLocator;
import brariza.framework.core.util.StringUtils;
import brariza.framework.online.channel.core.ICommand;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.internal.DefaultResponseContext;

import org.apache.commons.logging.Log;

/**
 * ICommand 인터페이스 구현체를 만들기 위해 공통적으로 사용되는 메소드와 인스턴스를 제공하는 추상화된 클래스이다.  
 */
public abstract class AbstractCommand implements ICommand {
    protected Log logger = LogManager.getFwkLog();
    
    protected IServiceComponentLocator locator;
    
    /**
     * ServiceComponentLocator 인스턴스를 돌려주는 메소드.
     * @return  brariza.framework.core.service.IServiceComponentLocator
     */
    public IServiceComponentLocator getServiceComponentLocator() {
    	// The locator is looked up under "nc.DefaultComponentLocator" only when none was injected,
    	// and the result is kept for later calls.
    	if(locator == null){
    		locator = (IServiceComponentLocator) ComponentRegistry.lookup("nc.DefaultComponentLocator");
    	}
    	
        return locator;
    }

    /**
     * ServiceComponentLocator 인스턴스를 설정하는 메소드.
     * @param locator
     */
    public void setServiceComponentLocator(IServiceComponentLocator locator) {
        this.locator = locator;
    }
  
      
    /**
     * 트랜잭션 수행 처리중 예외가 발생된 요청을 처리하기 위한 메소드.
     * @param requestCtx IRequestContext 인터페이스 구현 인스턴스 
     * @param cmdViewMap ICommandViewMap 인터페이스 구현 인스턴스
     * @param th 요청 처리중에 발생된 예외 인스턴스
     */
    public IResponseContext handleException(IRequestContext requestCtx,
            ICommandViewMap cmdViewMap, Throwable th) {
            // Every handled error becomes a result message with status 0. Through
            // getResponseContext, that selects the "FAIL" view unless the message provides its own
            // key.
            if (logger.isErrorEnabled()) {
                logger.error(th.getMessage(), th);
            }

            IDataSet responseData = new DataSet();
            IResultMessage messageObj =null;
            if( th instanceof BaseException){
                BaseException baseEx = (BaseException) th;   
                // Only BaseRuntimeException below copies the additional message id and params. A
                // BaseException carries just its main message.
                messageObj = new ResultMessage(0, baseEx.getMessageId(), baseEx.getMessageParams(), baseEx.getThrowable());                        
            }else if( th instanceof BaseRuntimeException ){
                BaseRuntimeException baseRTEx = (BaseRuntimeException) th;
                messageObj = new ResultMessage(0, baseRTEx.getMessageId(), baseRTEx.getMessageParams(), baseRTEx.getThrowable());
                messageObj.setAdditionalMessageId(baseRTEx.getAdditionalMessageId());
                messageObj.setAdditionalMessageParams(baseRTEx.getAdditionalMessageParams());
            }else{ 
                // Any other Throwable is reported as SKFS1015, with params being its localized
                // message and the concrete command class name.
                messageObj = new ResultMessage(0, "SKFS1015", new String[] { th.getLocalizedMessage(), this.getClass().getName() }, th);
            }
            
            responseData.setResultMessage(messageObj);
            
            return getResponseContext(requestCtx, responseData, cmdViewMap);
    }


    /**
     * 지정된 viewId와 요청, 응답 데이터로 IResponseContext를 생성한다.
     * @param viewId API키
     * @param requestCtx IRequestContext 인터페이스 구현 인스턴스
     * @param responseData IValueObject 인터페이스를 구현한 인스턴스
     * @param cmdViewMap ICommandViewMap 인터페이스 구현 인스턴스
     * @return IResponseContext 인터페이스를 구현한 인스턴스
     */
    protected IResponseContext getResponseContext(String viewId, IRequestContext requestCtx, 
            IValueObject responseData, ICommandViewMap cmdViewMap) {
    	// The online context and both protocol objects come from the request context, so the
    	// response shares them with the request.
    	IResponseContext responseCtx = new DefaultResponseContext(viewId,
                responseData, requestCtx.getOnlineContext(),
                requestCtx.getReadProtocol(), requestCtx.getWriteProtocol(), cmdViewMap);
        return responseCtx;
    }

    /**
     * ICommand 구현체의 이름을 돌려주기 위한 메소드.
     * @return ICommand에 대한 기본 이름 정보
     */
    public String toString() {
        return "ICommand::" + getClass().getName();
    }

    /**
     * 응답 데이터의 결과 메시지로 viewId를 정해서 IResponseContext를 생성한다.
     * @param requestCtx IRequestContext 인터페이스 구현 인스턴스
     * @param responseData IValueObject 인터페이스를 구현한 인스턴스
     * @param cmdViewMap ICommandViewMap 인터페이스 구현 인스턴스
     * @return IResponseContext 인터페이스를 구현한 인스턴스
     */
    protected IResponseContext getResponseContext(IRequestContext requestCtx, 
            IValueObject responseData, ICommandViewMap cmdViewMap) {
        // Key rules: null data or null message gives "SUCCESS", and a KeyProvidingResultMessage
        // gives its own key. Otherwise status 0 gives "FAIL" and any other status "SUCCESS". For
        // example, status 1 without a key provider gives "SUCCESS".
        String key = "SUCCESS";
        if (responseData != null) {
            IResultMessage mesg = responseData.getResultMessage();

            if (mesg != null) {
                if (mesg instanceof KeyProvidingResultMessage) {
                    key = ((KeyProvidingResultMessage) mesg).getStatusKey();
                } else if (mesg.getStatus() == 0) {
                    key = "FAIL";
                }
            }
        }
        return getResponseContext(key, requestCtx, responseData, cmdViewMap);
    }	

    /**
     * 비지니스 컴포넌트 수행을 요청할 메서드이다.
     * @param onlineCtx OnlineContext 인스턴스
     * @param requestData 요청 데이터
     * @return 결과값.
     * @throws BaseException 일반 예외 처리시 발생하는 예외
     * @throws BaseRuntimeException 런타임 예외 처리시 발생하는 예외
     */
    protected IValueObject invoke(IOnlineContext onlineCtx, 
    	    IValueObject requestData) throws BaseException, BaseRuntimeException {
        IValueObject responseData = null;	        
        
        // onlineCtx and its transaction must be non-null. An empty txId skips the service call
        // entirely and returns a DataSet with OK message SKFS4058.
        if (StringUtils.isEmpty(onlineCtx.getTransaction().getTxId()) ) {		
        	//txId가 없으면 서비스 호출 없이 정상 결과 메시지만 돌려준다.
        	responseData = new DataSet();
        	responseData.setOkResultMessage("SKFS4058",null);
        } else {
            // The same txId selects the delegator and names the transaction it runs.
            responseData = getServiceComponentLocator().getServiceDelegator(onlineCtx.getTransaction().getTxId()).delegate(onlineCtx.getTransaction().getTxId(), requestData, onlineCtx);
        }
        	
        if (logger.isDebugEnabled()) {
            logger.debug("invoke Biz. Component with successfully.\n" + responseData);
        }

        return responseData;
    }

}
