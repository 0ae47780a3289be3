<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" import="brariza.framework.core.data.user.IUserInfo, org.apache.commons.lang.StringEscapeUtils" %>
<%-- 로그인 화면: 로그인(/channel/login)과 로그아웃(/channel/logout)의 결과 뷰, LoginCheckFilter 의 redirectUrl --%>
<%	IUserInfo user = session == null ? null : (IUserInfo) session.getAttribute("nc_user"); %>
<html>
<head><title>brariza - Login</title></head>
<body>
<% if (user != null) { %>
<p id="user">LOGIN <%= StringEscapeUtils.escapeHtml(user.getLoginId()) %></p>
<a href="<%= request.getContextPath() %>/channel/logout">logout</a>
<% } else { %>
<p id="user">NOT LOGGED IN</p>
<form action="<%= request.getContextPath() %>/channel/login" method="post">
	id <input name="J_USERNAME"/> password <input name="J_PASSWORD" type="password"/> <input type="submit"/>
</form>
<% } %>
</body>
</html>
