package brariza.framework.integration.app;

import static org.junit.Assert.assertNull;

import javax.servlet.ServletContextEvent;

import brariza.framework.core.ioc.ComponentRegistry;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;

/**
 * Starts and stops the component registry the way web.xml's ApplicationListener does.
 */
public final class RegistryStarter {
	private static final ApplicationListener LISTENER = new ApplicationListener();
	private static final ServletContextEvent EVENT = new ServletContextEvent(new MockServletContext("src/main/webapp",
			new FileSystemResourceLoader()));

	private RegistryStarter() {
	}

	public static void start() {
		LISTENER.contextInitialized(EVENT);
		assertNull(ComponentRegistry.getCause());
	}

	public static void stop() {
		LISTENER.contextDestroyed(EVENT);
	}
}
