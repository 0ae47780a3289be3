/*
 * Runs internal (behind) requests through an IApplicationController and records on the HTTP
 * request whether the result resolved to a real view. The three-argument processBehind first
 * builds a command view map for the request's commandId from a command class and a map of view
 * keys to page paths. It registers that map with the resolver and caches the views, so an equal
 * set next time skips the rebuild. Both paths end in the one-argument processBehind, which handles
 * request and response, sets CHECK_BEHIND_VIEW, then writes the transaction log.
 */
package brariza.framework.online.channel.web;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.log.AuditManager;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.online.channel.core.DefaultCommandViewMap;
import brariza.framework.online.channel.core.IApplicationController;
import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.ICommandViewMapResolver;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.core.command.AbstractCommand;

import org.apache.commons.logging.Log;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <pre>
 * 내부(behind) 요청을 처리하는 컨트롤러.
 * 요청을 IApplicationController로 처리하고, 결과 View가 실제 View인지 여부를
 * 요청 속성(CHECK_BEHIND_VIEW)에 남긴다.
 * 커맨드 클래스와 View 목록으로 호출되면, 해당 commandId에 대한 ICommandViewMap을
 * 만들어 ICommandViewMapResolver에 등록한 뒤 처리한다.
 * </pre>
 * 
 */
public class BehindController extends AbsFwkService implements IBehindController, ApplicationContextAware {

    /** LOG uses to print the log */
    private Log logger = LogManager.getFwkLog();

    /**
     * Maps each commandId to the views map last used to register it; the synchronized wrapper
     * serializes each single get and put from concurrent requests.
     */
    private Map viewsToCompare = Collections.synchronizedMap(new HashMap());

    private IApplicationController controller = null;

    private ICommandViewMapResolver cmdViewMapResolver = null;

    private ApplicationContext applicationContext = null;

    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * 
     * @param controller
     *            요청을 처리할 application controller
     */
    public void setApplicationController(IApplicationController controller) {
        this.controller = controller;
    }

    /**
     * <pre>
     * commandId에 대한 ICommandViewMap을 찾는 resolver를 설정한다.
     * </pre>
     * 
     * @param cmdViewMapResolver
     */
    public void setCommandViewMapResolver(ICommandViewMapResolver cmdViewMapResolver) {
        this.cmdViewMapResolver = cmdViewMapResolver;
    }

    /**
     * <pre>
     * 내부요청에 대한 처리와 view resolving
     * </pre>
     * 
     * @param requestCtx
     */    
    public void processBehind(IRequestContext requestCtx) {

        IResponseContext responseCtx = controller.handleRequest(requestCtx);
        controller.handleResponse(requestCtx, responseCtx);
        // checkBehindView casts the read protocol to HttpServletRequest, so this path expects a
        // servlet request.
        checkBehindView(requestCtx, responseCtx);
        // Transaction 통계에 대한 로그를 저장한다.
        AuditManager.getTransactionLog().log(requestCtx.getOnlineContext(),
                requestCtx.getBizData(), responseCtx.getBizData());
    }

    private void checkBehindView(IRequestContext requestCtx, IResponseContext responseCtx) {
        // Looks up the response's view id in the view map registered for this commandId; TRUE is
        // set only when that yields a view other than HttpNullView, so a missing map, a missing
        // entry or a null view all give FALSE.
        ICommandViewMap cmdViewerMap = cmdViewMapResolver.resolve(requestCtx.getCommandId());
        if (cmdViewerMap != null) {
            IView view = cmdViewerMap.getView(responseCtx.getViewId());
            if (view != null && !(view instanceof HttpNullView)) {
                ((HttpServletRequest) requestCtx.getReadProtocol()).setAttribute(
                        CHECK_BEHIND_VIEW, Boolean.TRUE);
            } else {
                ((HttpServletRequest) requestCtx.getReadProtocol()).setAttribute(
                        CHECK_BEHIND_VIEW, Boolean.FALSE);
            }
        } else {
            ((HttpServletRequest) requestCtx.getReadProtocol()).setAttribute(
                    CHECK_BEHIND_VIEW, Boolean.FALSE);
        }
    }

    /**
     * <pre>
     * 내부요청에 대한 처리를 한다.
     * </pre>
     * 
     * @param klass
     * @param views
     * @param requestCtx
     */
    public void processBehind(Class klass, Map views, IRequestContext requestCtx) {
        
        // Checked up front because the registration below needs the resolver, which is only set
        // through setCommandViewMapResolver.
        if(null == cmdViewMapResolver) {
            throw new FwkRuntimeException("ICommandViewMapResolver is not set.");
        }
        
        // 1.판단한다.
        Map viewsFound = (Map)viewsToCompare.get(requestCtx.getCommandId());
        // Rebuild when nothing is cached for the commandId or the cached map differs by
        // Map.equals; for example a cached {SUCCESS=/a.jsp} and a request with {SUCCESS=/b.jsp}
        // rebuild, while a map with the same entries goes straight to processing.
        boolean checkFlag = (null == viewsFound || !viewsFound.equals(views)) ;
        
        // 2.등록된 View가 없거나 요청값과 기존값이 다르면 새로 등록한다.
        if (checkFlag) {
            // 커맨드 뷰맵을 만들고
            DefaultCommandViewMap cmdViewMap = new DefaultCommandViewMap();
            try {
                // A fresh command instance is made per registration; klass needs an accessible
                // no-argument constructor and must be a concrete subclass of AbstractCommand,
                // otherwise newInstance or the cast fails, and the checked errors are wrapped in
                // SystemRuntimeException.
                cmdViewMap.setCommand((AbstractCommand)klass.newInstance());
            } catch (InstantiationException e) {
                throw new SystemRuntimeException("Could not instantiate {0}. Please check if it is abstract.", new String[] { klass.getName() }, e);
            } catch (IllegalAccessException e) {
                throw new SystemRuntimeException("Could not instantiate {0}. Does it have a default constructor?", new String[] { klass.getName() }, e);
			}
            
            Map newViewMap = new HashMap();
            
            // View가 지정되지 않았다면, SUCCESS를 디폴트로 설정한다.
            if(null == views)
                views = new HashMap();            
            
            if(views.size() > 0) {
                Iterator viewIter = views.keySet().iterator();                
                while(viewIter.hasNext()) {
                    String key = (String)viewIter.next();
                    IView view = null;
                    String page = (String)views.get(key);
                    
                    if(logger.isDebugEnabled()) {
                        StringBuffer buf = new StringBuffer();
                        buf.append("##### view key="); //$NON-NLS-1$ //$NON-NLS-2$
                        buf.append(key);
                        buf.append(", page="); //$NON-NLS-1$ //$NON-NLS-2$
                        buf.append(page);                        
                        logger.debug(buf.toString());
                    }
                    
                    // Pages that are null, empty or the text null in any case get an HttpNullView,
                    // so {SUCCESS=/main.jsp, FAIL=NULL} yields a RequestView for /main.jsp under
                    // SUCCESS and an HttpNullView under FAIL.
                    if(null != page && !page.equals("") && !page.equalsIgnoreCase("null")) {  //$NON-NLS-1$ //$NON-NLS-2$
                        view = new RequestView(page);
                    } else {
                        view = new HttpNullView(null);
                    }
                    
                    newViewMap.put(key, view);
                }
            } else {
                // "SUCCESS" HttpNullView"
                if(logger.isDebugEnabled()) {
                    logger.debug("##### no view set in mvc tag, default view(null) set."); //$NON-NLS-1$
                }
                newViewMap.put("SUCCESS", new HttpNullView(null));
                // The default is also written into views, which may be the caller's own map, so
                // the map cached below records SUCCESS=null rather than staying empty.
                views.put("SUCCESS", "null");			 //$NON-NLS-1$
            }
            
            // Only a missing FAIL key brings in the default web error view bean; a FAIL key with
            // an empty page keeps its HttpNullView, and applicationContext must already be set for
            // this lookup.
            if (!views.containsKey("FAIL")) {
                if(logger.isDebugEnabled()) {
                    logger.debug("##### no falt view set in mvc tag, default falt view set."); //$NON-NLS-1$
                }
                newViewMap.put("FAIL", (IView) applicationContext
                        .getBean(ServiceConstants.DEFAULT_WEB_ERROR_VIEW));
            }
            cmdViewMap.setViewMap(newViewMap);
            
            String url = requestCtx.getCommandId();
            cmdViewMap.setCommandViewMapResolver(cmdViewMapResolver);
            // Registered under the commandId so checkBehindView, which resolves by that same
            // commandId, finds this map; the views are cached only after registration returns.
            cmdViewMapResolver.addCommandView(url, cmdViewMap);
            viewsToCompare.put(requestCtx.getCommandId(), views);
        }
        
        // ready to process
        processBehind(requestCtx);
        
    }
    


}
