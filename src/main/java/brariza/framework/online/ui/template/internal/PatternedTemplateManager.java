package brariza.framework.online.ui.template.internal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.PatternPathMatcher;
import brariza.framework.online.ui.template.ITemplateManager;

public class PatternedTemplateManager extends AbsFwkService implements ITemplateManager {
	/**
	 * Template을 매핑할 때 쓰는 패턴 목록 (패턴, 템플릿)
	 */
	protected List mappings;
	/**
	 * 매핑되는 패턴이 없을 때 쓰는 기본 템플릿
	 */
	protected String baseTemplate;

	protected PatternPathMatcher matcher = null;
	
	/* (non-Javadoc)
	 * @see brariza.framework.core.prototype.AbsFwkService#init()
	 */
	public void init() {
		// Must be set before super.init(). Patterns are matched with "/" as the path separator.
		matcher = new PatternPathMatcher("/");
		super.init();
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
	 *            "패턴=템플릿" 형식의 문자열 목록
	 */
	public void setMappings(List map) {
		mappings = new ArrayList();
		for (Iterator it = map.iterator(); it.hasNext();) {
			String mapValue = (String) it.next();
			String[] aMap = mapValue.split("=");
			// 양쪽 trim
			aMap[0] = aMap[0].trim();
			aMap[1] = aMap[1].trim();
			mappings.add(aMap);
		}
	}

	/**
	 * Mappings are tried in list order and the first match wins, so list specific patterns before
	 * general ones.
	 */
	public String getTemplate(PageContext pageContext) {
        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		String path = request.getServletPath();
		String[] aMap;
		int size = mappings.size();
		for (int i = 0; i < size; i++) {
			aMap = (String[]) mappings.get(i);
			if (matcher.match(aMap[0], path)) {
				return aMap[1];
			}
		}
		return baseTemplate;
	}
	/**
	 * Same lookup for an explicit path, without a request.
	 */
	public String getTemplate(String path ) {
		String[] aMap;
		int size = mappings.size();
		for (int i = 0; i < size; i++) {
			aMap = (String[]) mappings.get(i);
			if (matcher.match(aMap[0], path)) {
				return aMap[1];
			}
		}
		return baseTemplate;
	}
}
