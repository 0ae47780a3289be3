/*
 * Registers a command with a command-view-map resolver when init runs, under the url given by
 * setUrl. The injected views are merged into one map, and a FAIL view taken from the default web
 * error view bean is added when none was given. The resolver and the request handler come from
 * their setters or, when left null, are looked up by bean name in the Spring application context,
 * so setApplicationContext and the setters must all run before init.
 */
package brariza.framework.online.channel.core.command;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.online.channel.core.DefaultCommandViewMap;
import brariza.framework.online.channel.core.IApplicationController;
import brariza.framework.online.channel.core.ICommandViewMapResolver;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.handler.IRequestHandler;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * <pre>
 * CommandViewMap에 자기 자신을 등록하는 클래스
 * 이 클래스는 ICommandViewMapResolver에 자신의 ViewMap을 등록한다.
 * 
 */
public abstract class SelfRegisteringCommand extends AbstractCommand implements ApplicationContextAware {

    private ApplicationContext applicationContext = null;
    private ICommandViewMapResolver viewMapResolver = null;
    private IRequestHandler requestHandler = null;
    private String url = null;
    /**
     * Collections.EMPTY_MAP marks that no views were injected; init and setViewMap test it by
     * identity and swap in a HashMap, since the immutable empty map would reject put.
     */
    private Map viewMap = Collections.EMPTY_MAP;

    public void init() {
        if (null == viewMapResolver) {
            // Only reached when no resolver was injected; the resolver then comes from the web
            // application controller bean, and a null result stops init with an exception.
            IApplicationController appController = (IApplicationController) applicationContext
                    .getBean("nc.channel.web.IWebApplicationController");
            viewMapResolver = appController.getCommandViewMapResolver();
            if (null == viewMapResolver) {
                throw new FwkRuntimeException("ICommandViewMapResolver is not set.");
            }
        }
        DefaultCommandViewMap cmdViewMap = new DefaultCommandViewMap();

        cmdViewMap.setCommand(this);
        // 주입된 viewMap이 없으면 수정 가능한 맵으로 바꾼다.
        if (viewMap == Collections.EMPTY_MAP) {
            viewMap = new HashMap();
        }
        // A FAIL entry already present is kept; for example views {SUCCESS, FAIL} stay as they
        // are, while {SUCCESS} gains the default error view under FAIL.
        if (null != viewMap && !viewMap.containsKey("FAIL")) {
            viewMap.put("FAIL", (IView) applicationContext.getBean(ServiceConstants.DEFAULT_WEB_ERROR_VIEW));
        }        
        cmdViewMap.setViewMap(viewMap);
        cmdViewMap.setCommandViewMapResolver(viewMapResolver);
        viewMapResolver.addCommandView(url, cmdViewMap);

        if (null == requestHandler) {
            requestHandler = (IRequestHandler) applicationContext.getBean("nc.channel.IWebRequestHandler");
            if (null == requestHandler) {
                throw new BaseRuntimeException("IRequestHandler is not set.");
            }
        }
    }

    /**
     * @param applicationContext 컨텍스트 주입
     * @throws BeansException 빈즈 예외
     */
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * @param viewMap 주입될 viewMap
     */
    public void setViewMap(Map viewMap) {
    	if (this.viewMap == Collections.EMPTY_MAP) 
    		this.viewMap = new HashMap();
    	
    	// Merges into the held map, so several calls accumulate entries and a repeated key takes
    	// the later view.
    	this.viewMap.putAll(viewMap);
    }

    /**
     * @param viewMapResolver 주입될 viewMapResolver
     */
    public void setViewMapResolver(ICommandViewMapResolver viewMapResolver) {
        this.viewMapResolver = viewMapResolver;
    }

    /**
     * @param requestHandler 주입될 requestHandler
     */
    public void setRequestHandler(IRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    /**
     * @param url 설정할 url
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
