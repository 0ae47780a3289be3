/*
 * Web channel implementation of IRequestContextManager; createRequestContext takes the read
 * protocol object and returns null whatever is passed.
 */
package brariza.framework.online.channel.web;

import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IRequestContextManager;

/**
 * <pre>
 * IRequestContextManager 인터페이스를 구현한 클래스
 * </pre>
 * 
 */
public class WebRequestContextManager implements IRequestContextManager {

    public IRequestContext createRequestContext(Object readProtocol){
        
        return null;
    }

}
