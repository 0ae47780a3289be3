package brariza.framework.online.channel.web;

import java.util.Map;

import brariza.framework.online.channel.core.IRequestContext;

/**
 * <pre>
 * 내부(behind) 요청을 처리하는 컨트롤러 인터페이스.
 * 요청을 처리한 뒤 결과 View가 실제 View인지 여부를 CHECK_BEHIND_VIEW 요청 속성으로 남긴다.
 * 
 */
public interface IBehindController {

    public static final String CHECK_BEHIND_VIEW = "nc_CheckBehindView"; //$NON-NLS-1$
    
 
    /**
     * <pre>
     *  내부요청에 대한 처리와 view resolving
     * </pre>
     * 
     * @param requestCtx
     */
    public void processBehind(IRequestContext requestCtx);
    
    /**
     * <pre>
     *  내부요청에 대한 처리
     * </pre>
     * 
     * @param klass
     * @param views
     * @param requestCtx
     */
    public void processBehind(Class klass, Map views, IRequestContext requestCtx);
    
}
