package brariza.framework.online.ui.pagination;

import java.util.Locale;

import brariza.framework.core.data.IPagination;

/**
 * interface for managing {@link brariza.framework.online.ui.pagination.IPaginationType} classes
 * 
 */
public interface IPaginationManager {
	/**
	 * print pagination string fragment for Input Form
	 * @param paginator {@link brariza.framework.core.data.IPagination}
	 * @param type registered pagination type.
	 * @param context servlet context path of the application
	 * @param method callback procedure to say 'go to (PAGE) where input form has'
	 * @param params additional parameters as second argument of the callback function (not the page number argument).
	 * @param pageCountPerPagination 한 페이지 묶음에 표시할 페이지 수
	 * @param locale Displays the characters corresponding to the language for the locale.
	 * 
	 * @return pagination string fragment
	 */
	String renderPagination(IPagination paginator, String type, String context, String method, String params,
			int pageCountPerPagination, Locale locale);
}
