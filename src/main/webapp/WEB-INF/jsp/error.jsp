<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ include file="/WEB-INF/jsp/message.jspf" %>
<%@ page import="brariza.framework.core.prototype.IMessageCoded" %>
<%-- DefaultWebErrorView 는 결과 메시지를, StdWebFrontController 의 ErrorPageURL 은 예외(brariza.bizlogic.exception)를 남긴다 --%>
<%	Throwable error = (Throwable) request.getAttribute("brariza.bizlogic.exception");
	// 결과가 실패가 아니면 (파일 커맨드의 FAIL: 서비스는 정상, 파일 처리가 실패) 그 예외의 메시지를 보인다
	if (error instanceof IMessageCoded && (resultMessage == null || resultMessage.getStatus() != 0)) {
		IMessageCoded coded = (IMessageCoded) error;
		messageId = coded.getMessageId();
		messageParams = coded.getMessageParams() == null ? null : StringUtils.join(coded.getMessageParams(), ',');
	} %>
<html>
<head><title>brariza - Error</title></head>
<body>
<h1>Error</h1>
<p id="message"><%	if (messageId != null) { %><%= StringEscapeUtils.escapeHtml(messageId) %>: <ncl:message id="<%= messageId %>" params="<%= messageParams %>"/><%
	} else if (error != null) { %><%= StringEscapeUtils.escapeHtml(error.getMessage()) %><% } %></p>
</body>
</html>
