package brariza.framework.online.channel.core.command;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.StringUtils;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.util.WebUtils;

/**
 * 업무 Service/Transaction을 이용하여 로그인을 수행하는 Command 구현체이다.
 */
public class DelegationLoginCommand extends StdCommand {

	/**
	 * Defaults to false. True discards the whole existing session before login, and false removes
	 * the "nc_user" attribute and moves the other attributes into a new session.
	 */
	private boolean sessionInvalidate;
	/**
	 * Defaults to false. When true, all HTTP request headers are copied into the request data as
	 * "nc_req_header_ds".
	 */
	private boolean requestHeaderEnable;
    
    public boolean isSessionInvalidate() {
		return sessionInvalidate;
	}
	
	public void setSessionInvalidate(boolean sessionInvalidate) {
		this.sessionInvalidate = sessionInvalidate;
	}

    public boolean isRequestHeaderEnable() {
		return requestHeaderEnable;
	}
	
	public void setRequestHeaderEnable(boolean requestHeaderEnable) {
		this.requestHeaderEnable = requestHeaderEnable;
	}
	
	/**
     * 업무 Service/Transaction을 수행하여 로그인 결과를 얻어서 로그인 성공시 사용자 정보를 Http Session 객체에
     * 바인딩한다.
     * @param requestCtx IRequestContext 인터페이스 구현 인스턴스
     * @param cmdViewMap ICommandViewMap 인터페이스 구현 인스턴스
     * @return IResponseContext 구현 인스턴스
     * @throws BaseException 수행시 발생하는 일반 예외
     * @throws BaseRuntimeException 런타임 예외
     */
	public IResponseContext execute(IRequestContext requestCtx,
            ICommandViewMap cmdViewMap) throws BaseException, BaseRuntimeException {
    	IDataSet requestData;
        IDataSet responseData;

        // This command only works when the read protocol is an HttpServletRequest. Any other type
        // fails with ClassCastException.
        HttpServletRequest httpServletRequest = (HttpServletRequest) requestCtx.getReadProtocol();
        
        //reqeust에 존재하는 TxId가 비어 있을 때는 예외를 발생시킨다.
    	if(StringUtils.isEmpty(requestCtx.getOnlineContext().getTransaction().getTxId())){
    		// This is checked before the session is touched, so a request without a txId leaves
    		// the existing login in place.
    		throw new FwkRuntimeException("SKFS5015");    		
    	}
        
        //기존 Session이 존재할때는 로그인 처리전에는 무조건 지워줘야 함.
        HttpSession session = httpServletRequest.getSession(false);
        
        if(session!=null) {
        	//sessionInvalidate가 true이면 세션을 완전히 무효화, false이면 사용자정보만 제거
        	if(isSessionInvalidate()) {
	        	session.invalidate();
        	} else {
        		session.removeAttribute("nc_user");
        		WebUtils.renewSession(httpServletRequest);
        	}
        }

        requestData = (IDataSet)requestCtx.getBizData();
        
        //http request header 정보를 요청 데이터에 담는다.
        if(isRequestHeaderEnable()) {
            IDataSet headerData = new DataSet();
            Enumeration headerNames = httpServletRequest.getHeaderNames();
            
            if (headerNames != null) {
            	List<String> values = new ArrayList<String>();
            	Object value = null;
                
                for (; headerNames.hasMoreElements();) {
                	// The list is reused for every header, so it is cleared here. The stored value
                	// never aliases it, because toArray copies and get returns the element.
                	values.clear();
                	
                    String headerName = (String) headerNames.nextElement();
                    Enumeration headerValues = httpServletRequest.getHeaders(headerName);
                                        
                    if (headerValues != null) {
                    	for (; headerValues.hasMoreElements();) {
                            String headerValue = (String) headerValues.nextElement();
                            values.add(headerValue);
                        }
                    }
                    
                    // Stored shape depends on the count: 0 values store null, 1 stores a String,
                    // more store a String[]. Two Accept headers give a String[2].
                    int size = values.size();
                    
                    if(size == 0) {
                    	value = null;
                    } else if(size == 1) {
                    	value = values.get(0);
                    } else {
                    	value = values.toArray(new String[size]);
                    }

                    headerData.putField(headerName, value);
                }
            }
            
            requestData.putField("nc_req_header_ds", headerData);
        }
        
        responseData = (IDataSet)invoke(requestCtx.getOnlineContext(), requestData);
        
        // Login counts as successful only if the message is absent or its status is not 0, and the
        // response has at least one field. An empty response is never treated as a login.
        if(responseData!=null){
            //로그인 성공
        	if ((responseData.getResultMessage()==null||responseData.getResultMessage().getStatus() != 0) 
        			&& responseData.getFieldCount() > 0) {

            	//실제 사용자정보객체를 추출하기 위해 nc_user 필드를 조회한다.
                IUserInfo userInfo = (IUserInfo) responseData.getObjectField("nc_user");
                
                if(userInfo == null){
                	// A success result without an "nc_user" field is rejected with SKFS5016 rather
                	// than logging in an unknown user.
                	throw new FwkRuntimeException("SKFS5016");
                }
                
                // The user object is removed so it is not returned to the client with the response
                // data.
                responseData.removeField("nc_user");
                
                // Login time, locale and IP are filled only when the service left them null, so
                // service-supplied values win.
                if(userInfo.getLoginTime() == null) {
                	userInfo.setLoginTime(new Date());
                }
                
                if(userInfo.getLocale() == null) {
                	userInfo.setLocale(BaseUtils.getDefaultLocale());
                }
                
                if(userInfo.getIp() == null) {
                	userInfo.setIp(httpServletRequest.getRemoteAddr());
                }
                
                //사용자 정보를 Session에 등록
                WebUtils.setSessionUserInfo(httpServletRequest, userInfo);
            }
        }

        return getResponseContext(requestCtx, responseData, cmdViewMap);
    }

}
