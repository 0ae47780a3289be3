/*
 * Renders an IPagination as a div of navigation links. format copies the page number, page size
 * and record count into fields, derives the total pages and the current block from them, and
 * builds first, previous, page, next and last links. Each link comes from a MessageFormat label
 * pattern.
 */
package brariza.framework.online.ui.pagination.internal;

import java.text.MessageFormat;
import java.util.Locale;

import brariza.framework.core.data.IPagination;
import brariza.framework.online.ui.pagination.IPaginationType;

import org.apache.commons.lang.StringUtils;

/**
 * common pagination class for Input Form
 * 
 * @see brariza.framework.online.ui.pagination.IPaginationType
 */
public abstract class AbstractPaginationType implements IPaginationType {
	
	protected String firstTabLabel;
	protected String previousTabLabel;
	protected String currentPageLabel;
	protected String otherPageLabel;
	protected String delimeterLabel;
	protected String nextTabLabel;
	protected String lastTabLabel;
	
	protected String firstLabel;
	protected String previousLabel;
	protected String nextLabel;
	protected String lastLabel;

	/**
	 * These are -1 until setPagination runs; every figure below is computed from them.
	 */
	private int pageNo = -1;
	private int recordCountPerPage = -1;
	private int totalRecordCount = -1;
	
	
	public void setPagination(IPagination pagination) {
		pageNo = pagination.getPageNo();
		recordCountPerPage = pagination.getRecordCountPerPage();
		totalRecordCount = pagination.getTotalRecordCount();
	}
	
	/**
	 * @see brariza.framework.online.ui.pagination.IPaginationType#getPageNo()
	 */
	public int getPageNo() {
		return pageNo;
	}
	
	/**
	 * @see brariza.framework.online.ui.pagination.IPaginationType#getRecordCountPerPage()
	 */
	public int getRecordCountPerPage() {
		return recordCountPerPage;
	}
	
	/**
	 * @see brariza.framework.online.ui.pagination.IPaginationType#getTotalRecordCount()
	 */
	public int getTotalRecordCount() {
		return totalRecordCount;
	}
	
	/**
	 * @see brariza.framework.online.ui.pagination.IPaginationType#getTotalPage()
	 */
	public int getTotalPage() {
		// This is ceiling division: 25 records at 10 per page give 2 plus 1 for the remainder, so
		// 3. A recordCountPerPage of 0 throws ArithmeticException.
		int totalPage = totalRecordCount / recordCountPerPage;
		
		if (totalRecordCount % recordCountPerPage != 0) {
			totalPage++;
		}
		
		return totalPage;
	}
	
	/**
	 * @see brariza.framework.online.ui.pagination.IPaginationType#getLastPageNo()
	 */
	public int getLastPageNo() {
		int lastPageNo = (totalRecordCount / recordCountPerPage) + (totalRecordCount % recordCountPerPage != 0 ? 1 : 0);
		return lastPageNo;
	}
	
	/**
	 * @see brariza.framework.online.ui.pagination.IPaginationType#getCurrentPagination(int)
	 */
	public int getCurrentPagination(int pageCountPerPagination) {
		// Blocks are counted from 1. For example, pageNo 7 with 5 per block gives 1 + 6/5 = 2,
		// whose first page is (2-1)*5+1 = 6.
		return 1 + (pageNo - 1) / pageCountPerPagination;
	}
	
	/**
	 * @see brariza.framework.online.ui.pagination.IPaginationType#getFirstPageNoInPagination(int)
	 */
	public int getFirstPageNoInPagination(int pageCountPerPagination) {
		int firstPageNo = (getCurrentPagination(pageCountPerPagination) - 1) * pageCountPerPagination + 1;
		return firstPageNo;
	}
	/**
	 * @see brariza.framework.online.ui.pagination.IPaginationType#hasPreviousPagination(int)
	 */
	public boolean hasPreviousPagination(int pageCountPerPagination) {
		return getCurrentPagination(pageCountPerPagination) > 1;
	}
	/**
	 * @see brariza.framework.online.ui.pagination.IPaginationType#hasNextPagination(int)
	 */
	public boolean hasNextPagination(int pageCountPerPagination) {
		// Block 2 of size 5 ends at 10, so this is true when the last page is 12 and false when it
		// is 8.
		return (getCurrentPagination(pageCountPerPagination) * pageCountPerPagination) - getLastPageNo() < 0;
	}
	/**
	 * @see brariza.framework.online.ui.pagination.IPaginationType#getLastPageNoInPagination(int)
	 */
	public int getLastPageNoInPagination(int pageCountPerPagination) {
		// The result is the block end clipped to the last page: 10 and 8 in those two cases.
		int i = hasNextPagination(pageCountPerPagination) ?
				getCurrentPagination(pageCountPerPagination) * pageCountPerPagination : getLastPageNo();
		return i;
	}
	
	
	/**
	 * @see brariza.framework.online.ui.pagination.IPaginationType#format(brariza.framework.core.data.IPagination, int, java.lang.String, java.lang.String, java.lang.String, java.util.Locale)
	 */
	public synchronized String format(IPagination paginator, int pageCountPerPagination, String context, String method, String params, Locale locale) {
		// The method is synchronized because setPagination writes fields that the rest of the call
		// reads, so another call on the same instance cannot change them mid-render.
		setPagination(paginator);
		
		// A comma is prepended so params follow the page number as further callback arguments,
		// e.g. 3, 'x'.
		if (StringUtils.isNotEmpty(params)) {
			params = ", " + params;
		} else {
			params = "";
		}
		
		StringBuffer result = new StringBuffer();
		
		result.append("<div class=\"pagination\">");
		if (getLastPageNo() > 1) { // lastPageNo base pagination display.
			result.append(getFormat(firstTabLabel, method, "1" + params, 0, context, firstLabel));
		}
		
		if (hasPreviousPagination(pageCountPerPagination)) {
			// The previous tab targets the page before this block, e.g. 5 when the block starts at
			// 6.
			result.append(getFormat(previousTabLabel, method, "" + (getFirstPageNoInPagination(pageCountPerPagination) - 1) + params, 0, context, previousLabel));
		}

		// The current page uses currentPageLabel and gets only its number. Other pages also get
		// params. Delimiters go between links but not after the last.
		for (int i = getFirstPageNoInPagination(pageCountPerPagination); i <= getLastPageNoInPagination(pageCountPerPagination); i++) {
			if (getPageNo() == i) {
				result.append(getFormat(currentPageLabel, method, "" + i, i, context, ""));
			} else {
				result.append(getFormat(otherPageLabel, method, "" + i + params, i, context, ""));
			}
			
			if (i < getLastPageNoInPagination(pageCountPerPagination)) {
				result.append(delimeterLabel);
			}
		}
		
		if (hasNextPagination(pageCountPerPagination)) {
			// The next tab targets the page after the block end, e.g. 11 after 10.
			result.append(getFormat(nextTabLabel, method, "" + (getLastPageNoInPagination(pageCountPerPagination) + 1) + params, 0, context, nextLabel));
		}
		if (getLastPageNo() > 1) {
			result.append(getFormat(lastTabLabel, method, "" + getLastPageNo() + params, 0, context, lastLabel));
		}
		result.append("</div>");
		
		return result.toString();
	}
	
	/**
	 * The label receives the method as {0}, the argument list as {1}, the page as {2} (0 for
	 * tabs), the context as {3} and the tab text as {4}. Single quotes in it are MessageFormat
	 * quoting.
	 */
	protected String getFormat(String label, String method, String naviParam, int page, String context, String tabLabel) {
		return MessageFormat.format(label, method, naviParam, "" + page, context, tabLabel);
	}

}
