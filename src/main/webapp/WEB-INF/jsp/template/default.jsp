<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %><%--
  header/footer 태그가 include 하는 기본 템플릿. nc_isHeader 가 있으면 머리(제목, onload, 머리 본문), 없으면 꼬리(꼬리 본문).
--%><%	if (request.getAttribute("nc_isHeader") != null) {
		String title = (String) request.getAttribute("nc_title");
		String onload = (String) request.getAttribute("nc_onload");
		String onunload = (String) request.getAttribute("nc_onunload");
		String headerBody = (String) request.getAttribute("nc_headerBody"); %><html>
<head><title><%= title == null ? "brariza" : StringEscapeUtils.escapeHtml(title) %></title></head>
<body<%= onload == null ? "" : " onload=\"" + StringEscapeUtils.escapeHtml(onload) + "\"" %><%= onunload == null ? "" : " onunload=\"" + StringEscapeUtils.escapeHtml(onunload) + "\"" %>>
<div id="header"><%= headerBody == null ? "" : headerBody %></div>
<%	} else {
		String footerBody = (String) request.getAttribute("nc_footerBody"); %>
<div id="footer"><%= footerBody == null ? "" : footerBody %></div>
</body>
</html>
<%	} %>
