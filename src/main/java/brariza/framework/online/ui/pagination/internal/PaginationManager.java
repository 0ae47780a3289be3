package brariza.framework.online.ui.pagination.internal;

import java.util.Locale;
import java.util.Map;

import brariza.framework.core.data.IPagination;
import brariza.framework.online.ui.pagination.IPaginationManager;
import brariza.framework.online.ui.pagination.IPaginationType;

/**
 * common pagination manager class for Input Form
 * 
 * @see brariza.framework.online.ui.pagination.IPaginationManager
 */
public class PaginationManager implements IPaginationManager {
	protected String defaultMethod;
	protected int defaultPageCountPerPagination;
	protected IPaginationType basePaginationType;
		
	/**
	 * Maps a type name to its IPaginationType. It must be set before getType is called.
	 */
	protected Map typeMappers = null;

	/**
	 * Sets page navigating function.
	 * 
	 * @param defaultMethod a method name(Pagination function) to be called out on page navigation.
	 */
	public void setDefaultFunction(String defaultMethod) {
		this.defaultMethod = defaultMethod;
	}

	/**
	 * Sets the default number of pages shown per pagination block.
	 * 
	 * @param defaultPageCountPerPagination default number of pages per pagination block.
	 */
	public void setDefaultPageCountPerPagination(int defaultPageCountPerPagination) {
		this.defaultPageCountPerPagination = defaultPageCountPerPagination;
	}
	
	/**
	 * Sets the base pagination type.
	 * 
	 * @param baseType pagination type used when no registered type matches.
	 */
	public void setBaseType(IPaginationType baseType) {
		this.basePaginationType = baseType;
	}
	
	/**
	 * Sets the pagination types mapped by type name.
	 * 
	 * @param typeMappers map of type name to pagination type.
	 */
	public void setType(Map typeMappers) {
		this.typeMappers = typeMappers;
	}
	
	/**
	 * In case of the argument is null, the default method is used.
	 * 
	 * @param method methodName
	 * @return the given method, or the default method if it is null.
	 */
	public String getFunction(String method) {
		// Only null falls back to the default; an empty string is passed through unchanged.
		return (method == null ? defaultMethod : method);
	}
	
	/**
	 * In case the argument is not positive, defaultPageCountPerPagination is used.
	 * 
	 * @param pageCountPerPagination number of pages per pagination block.
	 * @return pageCountPerPagination. Or the default value if pageCountPerPagination is 0 or less.
	 */
	public int getPageCountPerPagination(int pageCountPerPagination) {
		// Zero or negative falls back to the default, which keeps the per-block division in the
		// pagination type from dividing by zero.
		return (pageCountPerPagination <= 0 ? defaultPageCountPerPagination : pageCountPerPagination);
	}
	
	/**
	 * In case the type is not registered, basePaginationType is used.
	 * 
	 * @param type registered pagination type name.
	 * @return IPaginationType.
	 */
	public IPaginationType getType(String type) {
		// Unregistered names get the base type, so an unknown type still renders.
		return (typeMappers.containsKey(type) ? (IPaginationType) typeMappers.get(type) : basePaginationType);
	}
	
	/**
	 * @see brariza.framework.online.ui.pagination.IPaginationManager#renderPagination(brariza.framework.core.data.IPagination, java.lang.String, java.lang.String, java.lang.String, java.lang.String, int, java.util.Locale)
	 */
	public String renderPagination(IPagination pagination, String type, String context, String method, String params,
			int pageCountPerPagination, Locale locale) {
		// Defaults for block size and function are resolved here before the type formats. The same
		// registered type instance serves every call for that name.
		return getType(type).format(pagination, getPageCountPerPagination(pageCountPerPagination), context, getFunction(method), params, locale);
	}
	
}
