/*
 * Calls JSP tag handlers directly, without a JSP engine. Each test wires a tag to a
 * MockPageContext with tag(), sets its attributes, and calls doStartTag, doEndTag or doAfterBody
 * in the order a page would. The program is started once per class, so tags read messages, labels,
 * codes, buttons, menus and screens from the running program. output flushes the page's JspWriter
 * into the mock response. newPage swaps in a fresh response and page context but keeps the
 * request, so request attributes and the session carry over.
 */
package brariza.framework.online.ui.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.IterationTag;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.RecordSet;
import brariza.framework.core.exception.BaseException;
import brariza.framework.integration.app.RegistryStarter;
import brariza.framework.online.channel.core.command.StdCommand;
import brariza.framework.online.channel.core.internal.DefaultResponseContext;
import brariza.framework.online.channel.web.ForwardView;
import brariza.framework.online.channel.web.SendRedirectView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * 태그마다 프로그램(web.xml 의 두 리스너)을 띄운 상태에서 mock page context 로 태그 처리기를 부른다.
 * 데이터는 기동 때 읽은 db/*-data.sql 의 행이고, 기본 로케일은 ko_KR 이다.
 */
public class TagLibraryTest {
	private static MockServletContext servletContext;

	private MockHttpServletRequest request;
	private MockHttpServletResponse response;
	private MockPageContext pageContext;

	@BeforeClass
	public static void start() {
		servletContext = RegistryStarter.startWeb();
	}

	@AfterClass
	public static void stop() {
		RegistryStarter.stopWeb();
	}

	@Before
	public void setUp() {
		// Context path /app is what the tags prefix onto links and images, e.g.
		// /app/ext/images/close.gif.
		request = new MockHttpServletRequest(servletContext);
		request.setContextPath("/app");
		newPage();
	}

	/**
	 * Replaces only the response and page context. Output written before this call is no longer
	 * read by output().
	 */
	private void newPage() {
		response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		pageContext = new MockPageContext(servletContext, request, response);
	}

	/**
	 * Returns the same tag so calls can chain. parent lets nested tags such as RecordTag, ViewTag
	 * or BehindViewTag reach their enclosing tag.
	 */
	private <T extends TagSupport> T tag(T tag, Tag parent) {
		tag.setPageContext(pageContext);
		tag.setParent(parent);
		return tag;
	}

	private String output() throws Exception {
		// The page writer buffers, so it must be flushed before the response holds the text.
		pageContext.getOut().flush();
		return response.getContentAsString();
	}

	@Test
	public void fieldAndRecordTagsShowTheResultDataSet() throws Exception {
		DataSet result = new DataSet();
		result.putField("name", "a<b");
		result.putField("item", "label");
		RecordSet users = new RecordSet("users", new String[] { "LOGIN_ID", "USER_NAME" });
		users.newRecord().set("LOGIN_ID", "admin");
		users.newRecord().set("USER_NAME", "User One");
		result.putRecordSet(users);
		result.putRecordSet(new RecordSet("empty", new String[] { "LOGIN_ID" }));
		// The field tag below names this attribute through an EL ds expression; the record set tag
		// names none.
		request.setAttribute("nc__rsData", result);

		FieldTag field = tag(new FieldTag(), null);
		field.setDs("${requestScope.nc__rsData}");
		field.setFieldId("name");
		// The value is HTML-escaped, so a<b prints as a&lt;b.
		field.doEndTag();
		field.setFieldId("item");
		// With byCode, the field value label is looked up in code group SKF0311 and its display
		// name is printed instead of the raw value.
		field.setByCode("SKF0311");
		field.doEndTag();

		RecordSetTag recordSet = tag(new RecordSetTag(), null);
		recordSet.setRecordId("users");
		recordSet.setIterate(true);
		RecordTag byName = tag(new RecordTag(), recordSet);
		byName.setColName("LOGIN_ID");
		// Trace: row one prints admin, then its empty USER_NAME. Row two has no LOGIN_ID, so it
		// prints the default -, then User One. Together they give admin/;-/User One;.
		byName.setDefault("-");
		RecordTag byIndex = tag(new RecordTag(), recordSet);
		// colNum is zero-based: 1 selects USER_NAME, the second column.
		byIndex.setColNum(1);
		assertEquals(Tag.EVAL_BODY_INCLUDE, recordSet.doStartTag());
		// The loop replays the body the way a JSP engine would, moving to the next row while
		// doAfterBody returns EVAL_BODY_AGAIN.
		do {
			byName.doEndTag();
			pageContext.getOut().print("/");
			byIndex.doEndTag();
			pageContext.getOut().print(";");
		} while (recordSet.doAfterBody() == IterationTag.EVAL_BODY_AGAIN);
		recordSet.doEndTag();

		assertEquals("a&lt;b레이블admin/;-/User One;", output());

		RecordSetTag empty = tag(new RecordSetTag(), null);
		empty.setRecordId("empty");
		empty.setIterate(true);
		empty.setVar("user");
		assertEquals("no row to show", Tag.SKIP_BODY, empty.doStartTag());

		try {
			tag(new RecordTag(), recordSet).doStartTag();
			fail("a record tag needs colNum or colName");
		} catch (JspException expected) {
		}
	}

	@Test
	public void paginationTagRendersTheBlockOfTheCurrentPage() throws Exception {
		// 12 쪽 (쪽당 10 건, 다음 쪽 있음): 전체 121 건, 13 쪽. 10 쪽씩 묶으면 11~13 쪽이 보인다.
		RecordSet page = new RecordSet("users", new String[] { "LOGIN_ID" });
		for (int i = 0; i < 10; i++) {
			page.newRecord().set(0, "user" + i);
		}
		page.setPaging(true);
		page.setPageNo(12);
		page.setRecordCountPerPage(10);
		page.setNextPage(true);
		pageContext.setAttribute("users", page);
		request.setParameter("q", "x");

		PaginationTag pagination = tag(new PaginationTag(), null);
		pagination.setValue("${users}");
		// params is an EL expression written into each goPage call after the page number, here 'x'
		// taken from request parameter q.
		pagination.setParams("'${param.q}'");
		pagination.doEndTag();

		String html = output();
		assertTrue(html, html.startsWith("<div class=\"pagination\"><a href=\"#\" onclick=\"goPage(1, 'x'); return false;\">&laquo;</a> "));
		// goPage(10) points to the last page of the previous block, 1 to 10.
		assertTrue(html, html.contains("goPage(10, 'x')"));
		// The current page 12 is shown as <strong> text, not as a link.
		assertTrue(html, html.contains("goPage(11, 'x'); return false;\">11</a> <strong>12</strong> <a href=\"#\" onclick=\"goPage(13, 'x')"));
		assertFalse(html, html.contains("goPage(14"));
		assertFalse(html, html.contains("goPage(9,"));
	}

	@Test
	public void headerAndFooterIncludeTheTemplateOfThePage() throws Exception {
		request.setServletPath("/WEB-INF/jsp/sample/form.jsp");
		HeaderTag header = tag(new HeaderTag(), null);
		header.setTitle("brariza sample");
		// Entries split on commas and each splits at its first =, so b=x=y gives key b with value
		// x=y.
		header.setConfig("a=1,b=x=y");
		header.doStartTag();
		assertEquals(Tag.EVAL_PAGE, header.doEndTag());
		assertEquals(Boolean.TRUE, request.getAttribute("nc_isHeader"));
		assertEquals("brariza sample", request.getAttribute("nc_title"));
		assertEquals("x=y", ((java.util.Map) request.getAttribute("nc_behind_config")).get("b"));

		// FooterTag returns SKIP_PAGE and clears nc_isHeader. The header and the footer each
		// include the page's template once, so default.jsp appears twice.
		assertEquals(Tag.SKIP_PAGE, tag(new FooterTag(), null).doEndTag());
		assertEquals(null, request.getAttribute("nc_isHeader"));
		assertEquals("[/WEB-INF/jsp/template/default.jsp, /WEB-INF/jsp/template/default.jsp]", response.getIncludedUrls().toString());
	}

	@Test
	public void messageTagFormatsTheMessageOfTheLocale() throws Exception {
		MessageTag message = tag(new MessageTag(), null);
		message.setId("SKFS1014");
		message.setParams("a,b");
		// a,b are split on commas into the message's placeholders.
		message.doEndTag();
		message.setId("NOSUCH");
		message.setParams(null);
		// An unknown id prints {id : locale} instead of failing.
		message.doEndTag();
		message.setId(null);
		// With no id, value supplies the message: a BaseException carries its own id and
		// arguments.
		message.setValue(new BaseException("SKFE4011", new String[] { "TX01" }));
		message.doEndTag();
		assertEquals("서비스 호출 중 오류가 발생했습니다: a (b){NOSUCH : ko_KR}거래 ID [TX01] 에 해당하는 업무 메소드가 없습니다.", output());

		// without id or value the tag shows the message of each request
		message.setValue(null);
		request.setAttribute("nc_message", new BaseException("SKFE4011", new String[] { "TX02" }));
		// With neither id nor value, the tag reads the nc_message request attribute. This TX02
		// output goes to the response that newPage then discards.
		message.doEndTag();
		request.setAttribute("nc_message", new BaseException("SKFE4011", new String[] { "TX03" }));
		newPage();
		// The tag is wired again to the new page context before reuse.
		tag(message, null).doEndTag();
		assertTrue(output(), output().contains("[TX03]"));
	}

	@Test
	public void labelAndCodeTagsReadTheirManagers() throws Exception {
		LabelTag label = tag(new LabelTag(), null);
		label.setId("LBL_CODE");
		label.setType("s2");
		label.doEndTag();
		// An unknown label id prints the id in braces instead of failing.
		label.setId("NOSUCH");
		label.doEndTag();

		CodeTag code = tag(new CodeTag(), null);
		code.setId("SKF0311");
		code.setName("item");
		code.setView("radio");
		code.setValue("label");
		// The listed codes are dropped from group SKF0311. The rest render as radio inputs, and
		// the one equal to value gets checked.
		code.setExclude("code, message,parameter,locale-parameter,configuration,was-instance");
		code.doEndTag();

		assertEquals("CD{NOSUCH}"
				+ "<input type=\"radio\" name=\"item\"  value=\"label\" checked=\"checked\"  class=\"code\"> 레이블</input>"
				+ "<input type=\"radio\" name=\"item\"  value=\"notificationConfig\"   class=\"code\"> 알림설정</input>"
				+ "<input type=\"radio\" name=\"item\"  value=\"centerCut\"   class=\"code\"> 센터컷</input>", output());
	}

	@Test
	public void buttonTagsRenderTheButtonOfTheLocale() throws Exception {
		ButtonTag button = tag(new ButtonTag(), null);
		button.setId("BTN_CODE");
		button.doEndTag();

		ImageButtonTag imageButton = tag(new ImageButtonTag(), null);
		imageButton.setId("BTN_CLOSE");
		// formId prefixes the image id, giving form_BTN_CLOSE.
		imageButton.setFormId("form");
		imageButton.doEndTag();

		ConventionedButtonTag conventioned = tag(new ConventionedButtonTag(), null);
		conventioned.setId("BTN_CLOSE");
		// The expected output shows the path rebuilt as /app/ext/images/ko_KR/close.gif: the
		// context path replaces /x, and the locale folder comes before the file name.
		conventioned.setImage("/x/ext/images/close.gif");
		conventioned.doEndTag();

		assertEquals("<a href=\"#\"  style=\"border:1px solid black; text-decoration:none; padding:2 8 2 8; color: #000000; background-color:#ccccff\" >코드</a>"
				+ "<a href=\"#\" onclick=\"return false\"><img id=\"form_BTN_CLOSE\" src=\"/app/ext/images/close.gif\" alt=\"닫기\" class=\"ImageButton\"  onclick=\"window.close()\" ></a>"
				+ "<img id=\"BTN_CLOSE\" src=\"/app/ext/images/ko_KR/close.gif\" alt=\"닫기\" onclick=\"window.close()\" >", output());

		// An unknown button id throws JspException, whereas unknown labels and messages print a
		// placeholder.
		button.setId("NOSUCH");
		try {
			button.doEndTag();
			fail("an unknown button");
		} catch (JspException expected) {
		}
	}

	@Test
	public void menuTagShowsTheMenusOfTheUsersRoles() throws Exception {
		MenuTag menu = tag(new MenuTag(), null);
		menu.setId("MAIN");
		menu.doEndTag();
		assertEquals("anonymous user has no role", "", output());

		brariza.framework.core.data.user.UserInfo user = new brariza.framework.core.data.user.UserInfo();
		user.setLoginId("user01");
		user.setLocale(Locale.US);
		// Putting a user in the session gives the tag roles to filter by. The Locale.US user gets
		// English menu text.
		brariza.framework.online.channel.util.WebUtils.setSessionUserInfo(request, user);
		menu.doEndTag();
		String json = output();
		assertTrue(json, json.startsWith("[{\"id\" : \"MAIN\", \"text\" : \"Main menu\", \"leaf\" :  false"));
		assertTrue(json, json.contains("{\"id\" : \"SAMPLE_FORM\", \"text\" : \"Request form\", \"leaf\" :  true, \"cls\" :  \"file\", "
				+ "\"link\" : \"/app/sample/form.do\", \"target\" : \"_self\", \"parameters\" : \"\"}, {\"id\" : \"SAMPLE_ECHO\""));
		assertFalse("not usable", json.contains("SAMPLE_OLD"));
		assertFalse("not the user's role", json.contains("ADMIN"));

		// Changing the login id on the same session object is enough, as the tag reads the user
		// again on each call.
		user.setLoginId("admin");
		newPage();
		tag(menu, null).doEndTag();
		assertTrue("the admin role sees every menu", output().contains("\"id\" : \"ADMIN_CACHE\""));
	}

	@Test
	public void screenTagPrintsTheScreenName() throws Exception {
		ScreenTag screen = tag(new ScreenTag(), null);
		screen.setId("SCR_SAMPLE");
		screen.doEndTag();
		assertEquals("예제 화면", output().trim());
	}

	@Test
	public void viewTagsGiveTheirCommandForwardAndRedirectViews() throws Exception {
		CommandTag command = tag(new CommandTag(), null);
		// The ViewTag's parent is the CommandTag, and each view is registered in its viewMap under
		// the view's name.
		ViewTag view = tag(new ViewTag(), command);
		view.setName("SUCCESS");
		// The form forward(target=...) or redirect(target=...) chooses the view class.
		view.setValue("forward(target=/WEB-INF/jsp/sample/form.jsp)");
		view.doEndTag();
		view.setName("FAIL");
		view.setValue("redirect(target=/sample/form.do)");
		view.doEndTag();

		assertEquals("/WEB-INF/jsp/sample/form.jsp", ((ForwardView) command.viewMap.get("SUCCESS")).getTarget());
		SendRedirectView redirect = (SendRedirectView) command.viewMap.get("FAIL");
		// Rendering the redirect resolves the target against the context path /app.
		redirect.render(null, new DefaultResponseContext("FAIL", new DataSet(), null, request, response, null));
		assertEquals("/app/sample/form.do", response.getRedirectedUrl());
	}

	@Test
	public void behindTagRunsItsCommandAndShowsThePageOfTheResult() throws Exception {
		request.setServletPath("/WEB-INF/jsp/sample/behind.jsp");
		BehindTag behind = tag(new BehindTag(), null);
		// The command class is given by name. The BehindViewTag maps its SUCCESS result to
		// form.jsp.
		behind.setBean(StdCommand.class.getName());
		BehindViewTag view = tag(new BehindViewTag(), behind);
		view.setId("SUCCESS");
		view.setPage("/WEB-INF/jsp/sample/form.jsp");
		view.doEndTag();

		// doEndTag runs the command, forwards to the page mapped to its result and skips the rest
		// of the calling page. The result DataSet is left in nc__rsData.
		assertEquals(Tag.SKIP_PAGE, behind.doEndTag());
		assertEquals("/WEB-INF/jsp/sample/form.jsp", response.getForwardedUrl());
		assertEquals("SKFS4058", ((DataSet) request.getAttribute("nc__rsData")).getResultMessage().getMessageId());
	}
}
