/*
 * Builds the HTML fragments for text-link paging: each link is an anchor whose onclick calls the
 * script method with its arguments, and the current page is shown in bold without a link.
 */
package brariza.framework.online.ui.pagination.internal;

/**
 * 글자 링크로 페이지를 보여주는 기본 pagination type. 링크를 누르면 {method}(페이지[, params]) 를 부른다.
 */
public class DefaultPaginationType extends AbstractPaginationType {

	public DefaultPaginationType() {
		// Returning false from onclick stops the browser from following the "#" href.
		String link = "<a href=\"#\" onclick=\"{0}({1}); return false;\">";
		firstTabLabel = link + "{4}</a> ";
		previousTabLabel = link + "{4}</a> ";
		currentPageLabel = "<strong>{2}</strong>";
		otherPageLabel = link + "{2}</a>";
		delimeterLabel = " ";
		nextTabLabel = " " + link + "{4}</a>";
		lastTabLabel = " " + link + "{4}</a>";

		firstLabel = "&laquo;";
		previousLabel = "&lsaquo;";
		nextLabel = "&rsaquo;";
		lastLabel = "&raquo;";
	}

	public String getType() {
		return "default";
	}
}
