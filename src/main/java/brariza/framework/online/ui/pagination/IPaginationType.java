/*
 * Declares a pagination renderer: a type name, page figures for the pagination last given to it,
 * block arithmetic for a given number of pages per block, and format, which yields an HTML
 * fragment.
 */
package brariza.framework.online.ui.pagination;

import java.util.Locale;

import brariza.framework.core.data.IPagination;

/**
 * IPaginationType creates pagination string fragments for WEB output from {@link brariza.framework.core.data.IPagination}
 * interface instance.
 * 
 */
public interface IPaginationType {
	String getType();
	
	int getPageNo();
	int getRecordCountPerPage();
	int getTotalRecordCount();
	int getTotalPage();
	int getLastPageNo();
	
	/**
	 * A pagination is one block of pageCountPerPagination consecutive page links.
	 */
	int getCurrentPagination(int pageCountPerPagination);
	int getFirstPageNoInPagination(int pageCountPerPagination);
	
	boolean hasPreviousPagination(int pageCountPerPagination);
	boolean hasNextPagination(int pageCountPerPagination);
	int getLastPageNoInPagination(int pageCountPerPagination);
	
	String format(IPagination paginator, int pageCountPerPagination, String context, String method, String params, Locale locale);
}
