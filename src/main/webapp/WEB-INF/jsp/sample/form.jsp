<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="java.util.Arrays, java.util.Enumeration" %>
<%@ include file="/WEB-INF/jsp/message.jspf" %>
<html>
<head><title>brariza sample</title></head>
<body>
<h1>Request fields</h1>
<table id="fields">
<%	for (Enumeration<?> names = request.getParameterNames(); names.hasMoreElements();) {
		String name = (String) names.nextElement(); %>
	<tr><th><%= StringEscapeUtils.escapeHtml(name) %></th><td><%= StringEscapeUtils.escapeHtml(Arrays.toString(request.getParameterValues(name))) %></td></tr>
<%	} %>
</table>
<p id="message"><%= resultText == null ? "" : StringEscapeUtils.escapeHtml(resultText) %></p>
<form action="<%= request.getContextPath() %>/sample/echo.do" method="post">
	nc_trId <input name="nc_trId" value="ECHO0001"/> text <input name="text"/> <input type="submit"/>
</form>
</body>
</html>
