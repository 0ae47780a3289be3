/*
 * Reads notification configs through INotificationConfigManager from the program that the class
 * rule starts, and renders their receivers with the registered template engine. ids turns a
 * receiver array into a sorted, space-separated id string, so the assertions do not depend on the
 * order of receivers. The one test that adds a receiver row refreshes the manager both after
 * inserting and after deleting it, so the cached configs match the rows again for the other tests.
 */
package brariza.framework.core.notification.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.sql.DataSource;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.notification.INotificationConfig;
import brariza.framework.core.notification.INotificationConfigManager;
import brariza.framework.core.template.ITemplateEngine;
import brariza.framework.integration.app.RegistryStarter;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The notification config loaded from its rows by the started program, its receivers rendered by the
 * velocity template engine with the template on the classpath.
 */
public class NotificationTest {

	@ClassRule
	public static final RegistryStarter REGISTRY = new RegistryStarter();

	/**
	 * Looks the manager up again on every call through its COMPONENT_ID.
	 */
	private static INotificationConfigManager manager() {
		return (INotificationConfigManager) ComponentRegistry.lookup(INotificationConfigManager.COMPONENT_ID);
	}

	/**
	 * Sorts the given array in place by id and joins the ids with spaces, e.g. {dev, admin} gives
	 * "admin dev"; an empty array gives "".
	 */
	private static String ids(NotificationReceiver[] receivers) {
		Arrays.sort(receivers, new Comparator<NotificationReceiver>() {
			public int compare(NotificationReceiver a, NotificationReceiver b) {
				return a.getId().compareTo(b.getId());
			}
		});
		StringBuilder sb = new StringBuilder();
		for (NotificationReceiver r : receivers) sb.append(r.getId()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void receiversFollowModeTransactionAndMessagePatterns() {
		// The error config for a transaction returns all its receivers through getAll, and through
		// get only those matching a message id, e.g. SKFS1001 yields only admin.
		INotificationConfig error = manager().getError("ExampleSls.hello");
		assertEquals("admin dev", ids(error.getAll()));
		assertEquals("admin dev", ids(error.get("SKFE4001")));
		assertEquals("admin", ids(error.get("SKFS1001")));

		assertEquals("admin dev", ids(manager().getLongRunning("ExampleSls.hello").getAll()));
		// Other.tx has error receivers but no receivers in normal mode.
		assertTrue(manager().getError("Other.tx").hasReceiver());
		assertFalse(manager().getNormal("Other.tx").hasReceiver());
	}

	@Test
	public void receiverWithOnlyAnEmailAddressIsInItsGroup() {
		JdbcTemplate db = new JdbcTemplate((DataSource) ComponentRegistry.lookup("nc.db.DataSource"));
		// A receiver with mobile off and only an email address in group OPERATOR, expected to join
		// the Other.tx error receivers.
		db.update("INSERT INTO SKF_NOTIFICATION_RECEIVER (GROUP_ID, RECEIVER_ID, RECEIVER_NAME, MOBILE_YN, MOBILE_ADDR, EMAIL_YN, EMAIL_ADDR)"
				+ " VALUES ('OPERATOR', 'mail', 'Mail only', 'N', NULL, 'Y', 'mail@localhost')");
		// The manager serves cached configs, so refresh is called after the insert and again after
		// the delete in finally.
		try {
			((NotificationConfigManager) manager()).refresh();
			assertEquals("admin mail", ids(manager().getError("Other.tx").getAll()));
		} finally {
			db.update("DELETE FROM SKF_NOTIFICATION_RECEIVER WHERE RECEIVER_ID = 'mail'");
			((NotificationConfigManager) manager()).refresh();
		}
	}

	@Test
	public void receiversAreRenderedByTheLocalizedTemplate() {
		ITemplateEngine engine = (ITemplateEngine) ComponentRegistry.lookup("nc.core.ITemplateEngine");
		// Only admin is expected here, since the row added by the other test is deleted again.
		NotificationReceiver[] receivers = manager().getError("Other.tx").getAll();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("transactionId", "Other.tx");
		params.put("message", "SKFE4003");
		params.put("receivers", receivers);

		// The template's default-locale rendering adds a suffix after the message id that the
		// Locale.US rendering in the next assertion leaves out.
		assertEquals("[Other.tx] SKFE4003 (알림)\n - Administrator <admin@localhost>\n",
				engine.translateToString("template/notification.vm", params));
		assertEquals("[Other.tx] SKFE4003\n - Administrator <admin@localhost>\n",
				engine.translateToString("template/notification.vm", Locale.US, params));
		// A template that does not exist is reported as false.
		assertFalse(engine.isTemplateExists("template/none.vm"));
	}
}
