/*
 * Checks DelegationLoginCommand and DelegationLogoutCommand against a stub locator whose delegator
 * returns one fixed value object, so that answer alone decides what happens to the session.
 * context wraps the shared mock request in a DefaultRequestContext whose transaction carries the
 * given id. The commands read and replace the request's session, and the tests then inspect the
 * session the request holds afterwards. Because the stub hands back the very object the test
 * built, changes the command makes to the response stay visible to the assertions.
 */
package brariza.framework.online.channel.core.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.data.user.IUserInfo;
import brariza.framework.core.data.user.UserInfo;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.service.IServiceComponentLocator;
import brariza.framework.core.service.IServiceDelegator;
import brariza.framework.online.channel.core.DefaultCommandViewMap;
import brariza.framework.online.channel.core.internal.DefaultRequestContext;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The rules of the service-delegated login and logout: what the service answers decides the session.
 */
public class LoginCommandRulesTest {

	/**
	 * JUnit 4 creates a new instance for each test, so every test gets its own request and
	 * sessions do not leak between tests.
	 */
	private MockHttpServletRequest request = new MockHttpServletRequest();

	/**
	 * Only the transaction id varies, and an empty id is used to reach the refusal case; the other
	 * parts of the online context are null.
	 */
	private DefaultRequestContext context(String txId, IDataSet requestData) {
		IOnlineContext onlineCtx = new OnlineContext(new Transaction(txId, false, new Date()), null, null, null, null);
		return new DefaultRequestContext("/login", requestData, onlineCtx, request, new MockHttpServletResponse());
	}

	/**
	 * The stub ignores the service id, the request data and the context, and returns the same
	 * object on every call.
	 */
	private static IServiceComponentLocator answering(final IValueObject response) {
		return new IServiceComponentLocator() {
			public IServiceDelegator getServiceDelegator(String serviceId) {
				return new IServiceDelegator() {
					public IValueObject delegate(String serviceId, IValueObject requestData, IOnlineContext onlineCtx) {
						return response;
					}
				};
			}
		};
	}

	@Test
	public void delegatedLoginKeepsTheServicesUserAndDropsItFromTheResponse() throws Exception {
		MockHttpSession old = new MockHttpSession();
		// The earlier session holds a user, so the test can see whether that session is thrown
		// away.
		old.setAttribute("nc_user", new UserInfo());
		request.setSession(old);
		// Expected to end up as the logged-in user's IP.
		request.setRemoteAddr("10.0.0.7");

		UserInfo user = new UserInfo();
		user.setLoginId("admin");
		DataSet response = new DataSet();
		response.putField("nc_user", user);
		response.putField("name", "Administrator");
		DelegationLoginCommand command = new DelegationLoginCommand();
		// With this set, the command is expected to invalidate the old session and put the user
		// into a new one.
		command.setSessionInvalidate(true);
		command.setServiceComponentLocator(answering(response));

		command.execute(context("LOGIN01", new DataSet()), new DefaultCommandViewMap());

		assertTrue(old.isInvalid());
		IUserInfo logged = (IUserInfo) request.getSession().getAttribute("nc_user");
		// The very instance from the response, not a copy.
		assertSame(user, logged);
		assertEquals("10.0.0.7", logged.getIp());
		assertTrue(logged.getLoginTime() != null && logged.getLocale() != null);
		// The stub returns the test's own DataSet, so the command's removal of the user field
		// shows up here.
		assertFalse(response.containsField("nc_user"));
	}

	@Test
	public void delegatedLoginRefusesWhatTheServiceDoesNotConfirm() throws Exception {
		DelegationLoginCommand command = new DelegationLoginCommand();

		// no transaction id: refused before the session is touched
		MockHttpSession session = new MockHttpSession();
		session.setAttribute("nc_user", new UserInfo());
		request.setSession(session);
		try {
			// The command has no locator yet, so this case must be refused before any delegation
			// happens.
			command.execute(context("", new DataSet()), new DefaultCommandViewMap());
			fail();
		} catch (FwkRuntimeException e) {
			assertEquals("SKFS5015", e.getMessageId());
		}
		// The old user is still there, so the refusal happened before the session was changed.
		assertTrue(session.getAttribute("nc_user") != null);

		// a failed service result leaves no user; the old one is removed
		DataSet failed = new DataSet();
		// Status 0 with a message id makes this a failed result, even though it also carries a
		// user.
		failed.setResultMessage(0, "EXME0001", null, null);
		failed.putField("nc_user", new UserInfo());
		command.setServiceComponentLocator(answering(failed));
		command.execute(context("LOGIN01", new DataSet()), new DefaultCommandViewMap());
		// Neither the earlier session's user nor the failed result's user is left on the request's
		// session.
		assertNull(request.getSession().getAttribute("nc_user"));

		// a successful result without the user is an error
		DataSet noUser = new DataSet();
		noUser.putField("name", "x");
		command.setServiceComponentLocator(answering(noUser));
		try {
			command.execute(context("LOGIN01", new DataSet()), new DefaultCommandViewMap());
			fail();
		} catch (FwkRuntimeException e) {
			assertEquals("SKFS5016", e.getMessageId());
		}
	}

	@Test
	public void logoutInvalidatesUnlessTheServiceFails() throws Exception {
		MockHttpSession session = new MockHttpSession();
		request.setSession(session);
		DataSet failed = new DataSet();
		// The first call has a failed result and must leave the session valid. The second call, an
		// empty DataSet with no result message, counts as success.
		failed.setResultMessage(0, "EXME0001", null, null);
		DelegationLogoutCommand command = new DelegationLogoutCommand();
		command.setServiceComponentLocator(answering(failed));
		command.execute(context("LOGOUT01", new DataSet()), new DefaultCommandViewMap());
		assertFalse(session.isInvalid());

		command.setServiceComponentLocator(answering(new DataSet()));
		command.execute(context("LOGOUT01", new DataSet()), new DefaultCommandViewMap());
		assertTrue(session.isInvalid());
	}
}
