<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" %>
<%-- WsdlServlet 이 웹서비스가 없는 컴포넌트 요청을 여기로 보낸다 --%>
<% response.setStatus(HttpServletResponse.SC_NOT_FOUND); %>
<html>
<head><title>brariza - Not Found</title></head>
<body>
<h1>Not Found</h1>
</body>
</html>
