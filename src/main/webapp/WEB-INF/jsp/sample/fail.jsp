<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%@ include file="/WEB-INF/jsp/message.jspf" %>
<ncl:header title="brariza sample - FAIL"><h1><ncl:screen id="SCR_SAMPLE"/> - FAIL</h1></ncl:header>
<p id="message"><%	if (messageId != null) { %><%= StringEscapeUtils.escapeHtml(messageId) %>: <ncl:message id="<%= messageId %>" params="<%= messageParams %>"/><% } %></p>
<%	Throwable cause = resultMessage == null ? null : resultMessage.getThrowable();
	if (cause != null) { %>
<p id="cause"><%= StringEscapeUtils.escapeHtml(cause.getMessage()) %></p>
<%	} %>
<ncl:footer><a href="<ncl:context/>/sample/form.do">form</a></ncl:footer>
