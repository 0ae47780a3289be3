<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ include file="/WEB-INF/jsp/message.jspf" %>
<html>
<head><title>brariza sample - FAIL</title></head>
<body>
<h1>FAIL</h1>
<p id="message"><%= resultText == null ? "" : StringEscapeUtils.escapeHtml(resultText) %></p>
<%	Throwable cause = resultMessage == null ? null : resultMessage.getThrowable();
	if (cause != null) { %>
<p id="cause"><%= StringEscapeUtils.escapeHtml(cause.getMessage()) %></p>
<%	} %>
</body>
</html>
