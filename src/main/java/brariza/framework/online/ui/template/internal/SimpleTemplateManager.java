package brariza.framework.online.ui.template.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import brariza.framework.core.log.LogManager;
import brariza.framework.online.ui.template.ITemplateManager;

import org.apache.commons.logging.Log;

/**
 * Maps servlet paths to templates by plain prefix match.
 */
public class SimpleTemplateManager implements ITemplateManager {
	private final Log log = LogManager.getFwkLog();
	
	/**
	 * Template을 매핑할 때 쓰는 패턴 목록 (경로 접두어, 템플릿)
	 */
	protected List mappings;
	/**
	 * 매핑되는 경로가 없을 때 쓰는 기본 템플릿
	 */
	protected String baseTemplate;

	public SimpleTemplateManager() {
	}

	public void init() {
	}

	/**
	 * baseTemplate 설정 메소드
	 * 
	 * @param baseTemplate
	 *            The baseTemplate to set.
	 */
	public void setBaseTemplate(String baseTemplate) {
		this.baseTemplate = baseTemplate;
	}

	/**
	 * mappings 설정 메소드
	 * 
	 * @param map
	 *            "경로=템플릿" 형식의 문자열 목록
	 */
	public void setMappings(List map) {
		mappings = new ArrayList();
		for (Iterator it = map.iterator(); it.hasNext();) {
			String mapValue = (String) it.next();
			String[] aMap = mapValue.split("\\s*=\\s*");
			mappings.add(aMap);
		}
	}

	public String getTemplate(PageContext pageContext) {
		
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		String path = request.getServletPath();
		String[] aMap;
		String template = baseTemplate;
		int size = mappings.size();
		// The first prefix that matches wins. With "/=main.jsp" listed before "/admin=admin.jsp",
		// "/admin/list.jsp" gets main.jsp, so list longer prefixes first.
		for (int i = 0; i < size; i++) {
			aMap = (String[]) mappings.get(i);
			if (path.startsWith(aMap[0])) {
				template = aMap[1];
				break;
			}
		}
		if (log.isDebugEnabled()) {
			log.debug("Template mapping result = " + path + ":" + template);
		}
		
		return template;
	}

    /**
     * @see brariza.framework.core.prototype.ILifeCycle#destroy()
     */
    public void destroy() {

    }
}
