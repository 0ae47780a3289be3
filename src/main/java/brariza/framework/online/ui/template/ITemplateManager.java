package brariza.framework.online.ui.template;

import javax.servlet.jsp.PageContext;

import brariza.framework.core.prototype.ILifeCycle;

/**
 * Picks the template name for the current JSP request.
 */
public interface ITemplateManager extends ILifeCycle {
    /**
     * 요청에 맞는 템플릿을 반환한다.
     * PageContext에서 얻어낼 수 있는 모든 정보를 활용할 수 있다. 
     * @param pageContext 현재 JSP 페이지 컨텍스트
     */
    public String getTemplate(PageContext pageContext);
}
