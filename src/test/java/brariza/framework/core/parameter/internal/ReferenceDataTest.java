/*
 * Reads codes, labels, messages, parameters, configuration and WAS instances from the program that
 * the class rule starts, mostly through their callers: the code tag, DataException, BaseUtils.
 * Each manager caches what it loaded, so several tests insert rows and show that the old value is
 * served until refresh is called for the key, the group or the whole set. The rows inserted into
 * SKF_CODE and the parameter changes are not undone, while the configuration test deletes its
 * instance rows and refreshes before it ends.
 */
package brariza.framework.core.parameter.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

import brariza.framework.core.code.ICode;
import brariza.framework.core.code.ICodeManager;
import brariza.framework.core.exception.DataException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.parameter.IBizParamManager;
import brariza.framework.core.parameter.IConfigurationManager;
import brariza.framework.core.parameter.ILocaleParamManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.integration.app.RegistryStarter;
import brariza.framework.online.ui.tag.CodeTag;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * Codes, labels, messages, parameters, configuration and WAS instances read from their rows by the started
 * program, through their callers (the code tag, exception messages, BaseUtils).
 */
public class ReferenceDataTest {

	/**
	 * The started program supplies every manager and the data source used below.
	 */
	@ClassRule
	public static final RegistryStarter REGISTRY = new RegistryStarter();

	@Test
	public void codeGroupIsRenderedByTheCodeTagUnderItsLabel() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		response.setCharacterEncoding("UTF-8");
		// The mock page context writes to this response, and the tag's output is read back from it
		// as a string.
		MockPageContext pageContext = new MockPageContext(new MockServletContext(), new MockHttpServletRequest(), response);
		CodeTag tag = new CodeTag();
		tag.setPageContext(pageContext);
		tag.setId("SKF0311");
		// The json view makes the tag print the group as an array of [code, name] pairs, with the
		// header label's pair first.
		tag.setView("json");
		tag.setHeader("LBL_CODE");
		tag.doEndTag();
		// Flushes the page writer so that the tag's buffered output reaches the response before it
		// is read.
		pageContext.getOut().flush();

		String json = response.getContentAsString();
		// The header pair has an empty code and the text of the LBL_CODE label, followed by the
		// SKF0311 codes.
		assertTrue(json, json.startsWith("[['', '코드'], ['code', '코드'],['message', '메시지'],"));
		assertTrue(json, json.endsWith(",['centerCut', '센터컷']]"));
	}

	@Test
	public void codesAreFilteredByPeriodActivenessAndAttribute() {
		JdbcTemplate db = new JdbcTemplate((DataSource) ComponentRegistry.lookup("nc.db.DataSource"));
		// Every row goes into group TST01; the parameters fill the code, name, two attributes,
		// display index, use flag and the from and to dates.
		String insert = "INSERT INTO SKF_CODE (GROUP_XD, CODE_XD, LOCALE_XD, NAME, ATTR01, ATTR02, DISPLAY_INDEX, USE_ABLE_FLAG_XD, USE_FROM_DATE, USE_TO_DATE)"
				+ " VALUES ('TST01', ?, 'ko_KR', ?, ?, ?, ?, ?, ?, ?)";
		// A is active and in its period; B has use flag "0"; C is active but its period ended in
		// 20010101.
		db.update(insert, "A", "사용", "x", "1", 1, "1", "20000101", "99991231");
		db.update(insert, "B", "미사용", "x", "2", 2, "0", "20000101", "99991231");
		db.update(insert, "C", "만료", "y", "3", 3, "1", "20000101", "20010101");
		ICodeManager codes = (ICodeManager) ComponentRegistry.lookup("nc.core.ICodeManager");

		// The plain call returns A and B, so it drops the expired C but keeps the inactive B.
		assertEquals("[A, B]", ids(codes.getCodes("TST01")));
		// With the flags (false, true) the inactive B is dropped and the expired C kept; with
		// (false, false) no row is dropped.
		assertEquals("[A, C]", ids(codes.getCodes("TST01", false, true)));
		assertEquals("[A, B, C]", ids(codes.getCodes("TST01", false, false)));
		// Attribute index 0 is ATTR01, so only A and B with "x" match; C has "y".
		assertEquals("[A, B]", ids(codes.getCodes("TST01", 0, "x")));
		// Index 1 reads ATTR02, which is "2" for B.
		assertEquals("2", codes.getCode("TST01", "B").getAttributeValue(1));
		// Looking up the expired C by code returns null.
		assertNull(codes.getCode("TST01", "C"));

		// D is inserted after the group has been cached, so it appears only once refresh("TST01")
		// reloads the group.
		db.update(insert, "D", "추가", "x", "4", 4, "1", "20000101", "99991231");
		assertEquals("[A, B]", ids(codes.getCodes("TST01")));
		codes.refresh("TST01");
		assertEquals("[A, B, D]", ids(codes.getCodes("TST01")));
	}

	/**
	 * Turns codes into a bracketed id list in list order, e.g. "[A, B]".
	 */
	private static String ids(List<ICode> codes) {
		List<String> ids = new ArrayList<String>();
		for (ICode code : codes) ids.add(code.getId());
		return ids.toString();
	}

	@Test
	public void exceptionMessageIsFilledWithItsParameters() {
		// The message text of the id is prefixed with the id and filled with the parameter; the
		// default locale is expected here.
		assertEquals("SKFS1025: 등록되지 않은 컴포넌트입니다: Nothing", new DataException("SKFS1025", new String[] { "Nothing" }).getMessage());
		assertEquals("Component is not registered: X", BaseUtils.getMessage("SKFS1025", Locale.US, new String[] { "X" }));
		// An id with no message row comes back unchanged.
		assertEquals("NOPE9999", BaseUtils.getMessage("NOPE9999", Locale.KOREA));
	}

	@Test
	public void parametersAreReadAndSaved() {
		assertEquals("BrariZa", BaseUtils.getParameter("SKF9000", "system.name"));
		IBizParamManager params = (IBizParamManager) ComponentRegistry.lookup("nc.core.IBizParamManager");
		// setParam saves the value, and the next read through BaseUtils already sees it.
		params.setParam("SKF9000", "system.name", "BrariZa 2", "system.name", "renamed");
		params.setParam("SKF9000", "added", "new", "added", null);
		assertEquals("BrariZa 2", BaseUtils.getParameter("SKF9000", "system.name"));
		assertEquals("new", params.getParam("SKF9000", "added"));

		ILocaleParamManager localeParams = (ILocaleParamManager) ComponentRegistry.lookup("nc.core.ILocaleParamManager");
		// Without a locale the default one is used; Locale.US selects the English row.
		assertEquals("브라리자 프레임워크", localeParams.getParam("system.title"));
		assertEquals("BrariZa framework", localeParams.getParam("system.title", Locale.US));
	}

	@Test
	public void instanceConfigurationOverridesTheDefaultOne() {
		IConfigurationManager config = (IConfigurationManager) ComponentRegistry.lookup("nc.core.IConfigurationManager");
		// The default value, read before any instance row exists, is now cached for this key.
		assertEquals("ko_KR,en_US", BaseUtils.getConfiguration("locale.supported"));

		JdbcTemplate db = new JdbcTemplate((DataSource) ComponentRegistry.lookup("nc.db.DataSource"));
		// A row for this instance's framework id overrides the default; the second row adds a new
		// key for no instance.
		db.update("INSERT INTO SKF_CONFIGURATION (CONFIG_KEY, CONFIG_VALUE, WAS_INSTANCE_ID) VALUES ('locale.supported', 'ko_KR', ?)", BaseUtils.getFwkId());
		db.update("INSERT INTO SKF_CONFIGURATION (CONFIG_KEY, CONFIG_VALUE, WAS_INSTANCE_ID) VALUES ('late.key', 'late', NULL)");
		// Still the cached default, because the key has not been refreshed.
		assertEquals("ko_KR,en_US", config.getConfig("locale.supported"));
		// A key that was never read before is found without any refresh.
		assertEquals("late", config.getConfig("late.key"));

		// Refreshing the key loads the instance row, which wins over the default.
		config.refresh("locale.supported");
		assertEquals("ko_KR", config.getConfig("locale.supported"));
		// Only the instance rows are deleted, and a full refresh brings the default back.
		db.update("DELETE FROM SKF_CONFIGURATION WHERE WAS_INSTANCE_ID IS NOT NULL");
		config.refresh();
		assertEquals("ko_KR,en_US", config.getConfig("locale.supported"));
	}

	@Test
	public void wasInstanceComesFromItsRow() {
		assertEquals("127.0.0.1", BaseUtils.getWasInstance(BaseUtils.getFwkId()).getServerIpAddress());
		assertNull(BaseUtils.getWasInstance("none"));
	}
}
