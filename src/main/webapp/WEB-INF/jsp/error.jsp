<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ include file="/WEB-INF/jsp/message.jspf" %>
<%-- DefaultWebErrorView 는 결과 메시지를, StdWebFrontController 의 ErrorPageURL 은 예외(brariza.bizlogic.exception)를 남긴다 --%>
<%	Throwable error = (Throwable) request.getAttribute("brariza.bizlogic.exception"); %>
<html>
<head><title>brariza - Error</title></head>
<body>
<h1>Error</h1>
<p id="message"><%	if (messageId != null) { %><%= StringEscapeUtils.escapeHtml(messageId) %>: <ncl:message id="<%= messageId %>" params="<%= messageParams %>"/><%
	} else if (error != null) { %><%= StringEscapeUtils.escapeHtml(error.getMessage()) %><% } %></p>
</body>
</html>
