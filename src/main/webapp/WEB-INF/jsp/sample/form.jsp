<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true" isELIgnored="true"
	import="java.util.Arrays, java.util.Enumeration, java.util.Iterator, brariza.framework.core.data.IDataSet, brariza.framework.core.data.IRecordSet" %>
<%@ include file="/WEB-INF/jsp/message.jspf" %>
<%-- 결과 데이터의 필드, 레코드셋(페이지 묶음과 함께)과 결과 메시지를 화면 태그로 보인다. ${...} 는 태그가 JSTL 로 평가한다 --%>
<%-- 조회 조건(q_ 로 시작하는 필드)은 세션에 남아 이 화면의 다음 요청(goPage 등)에 다시 붙는다 (RetainParamsInSessionFilter) --%>
<ncl:retainParams prefix="q_"/>
<ncl:header title="brariza sample"><h1><ncl:screen id="SCR_SAMPLE"/></h1></ncl:header>
<ul id="menu"></ul>
<script type="text/javascript">
(function show(items, ul) {
	for (var i = 0; i < items.length; i++) {
		var li = document.createElement("li"), a = document.createElement(items[i].leaf ? "a" : "span");
		a.appendChild(document.createTextNode(items[i].text));
		if (items[i].leaf) { a.href = items[i].link; a.target = items[i].target; }
		li.appendChild(a);
		if (!items[i].leaf) show(items[i].children, li.appendChild(document.createElement("ul")));
		ul.appendChild(li);
	}
})([<ncl:menu id="MAIN"/>][0] || [], document.getElementById("menu"));
function goPage(page, text) { location.search = "?page=" + page + "&text=" + encodeURIComponent(text); }
</script>
<h2>Request fields</h2>
<table id="fields">
<%	for (Enumeration<?> names = request.getParameterNames(); names.hasMoreElements();) {
		String name = (String) names.nextElement(); %>
	<tr><th><%= StringEscapeUtils.escapeHtml(name) %></th><td><%= StringEscapeUtils.escapeHtml(Arrays.toString(request.getParameterValues(name))) %></td></tr>
<%	} %>
</table>
<%	if (resultData instanceof IDataSet) {
		IDataSet result = (IDataSet) resultData; %>
<table id="resultFields">
<%		for (Iterator<String> it = result.getFieldKeys(); it.hasNext();) {
			String name = it.next(); %>
	<tr><th><%= StringEscapeUtils.escapeHtml(name) %></th><td><ncl:field ds="${requestScope.nc__rsData}" fieldId="<%= name %>"/></td></tr>
<%		} %>
</table>
<%		for (Iterator<IRecordSet> it = result.getRecordSets(); it.hasNext();) {
			IRecordSet recordSet = it.next(); %>
<table class="recordSet" id="<%= StringEscapeUtils.escapeHtml(recordSet.getId()) %>">
	<tr><%	for (int i = 0; i < recordSet.getHeaderCount(); i++) { %><th><%= StringEscapeUtils.escapeHtml(recordSet.getHeader(i).getName()) %></th><% } %></tr>
<ncl:recordSet recordId="<%= recordSet.getId() %>" iterate="true">
	<tr><%	for (int i = 0; i < recordSet.getHeaderCount(); i++) { %><td><ncl:record colNum="<%= i %>" escapeXml="true"/></td><% } %></tr>
</ncl:recordSet>
</table>
<ncl:recordSet recordId="<%= recordSet.getId() %>" var="nc_recordSet"/>
<ncl:pagination value="${nc_recordSet}" params="'${param.text}'"/>
<%		}
	} %>
<%	if (request.getParameter("program_id") != null) { %>
<ncl:download programId='<%= request.getParameter("program_id") %>' docId='<%= request.getParameter("doc_id") %>'/>
<%	} %>
<p id="message"><%	if (messageId != null) { %><%= StringEscapeUtils.escapeHtml(messageId) %>: <ncl:message id="<%= messageId %>" params="<%= messageParams %>"/><% } %></p>
<form id="form" action="<ncl:context/>/sample/echo.do" method="post">
	<ncl:label id="LBL_CODE"/> <ncl:code id="SKF0311" name="item" header="LBL_NAME"/>
	nc_trId <input name="nc_trId" value="ECHO0001"/> text <input name="text"/> <input type="submit"/>
	<ncl:button id="BTN_SEARCH" onclick="document.getElementById('form').submit()"/> <ncl:imageButton id="BTN_CODE" formId="form"/>
</form>
<ncl:footer>brariza framework</ncl:footer>
