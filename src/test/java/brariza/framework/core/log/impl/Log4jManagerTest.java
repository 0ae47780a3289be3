/*
 * Runs Log4jManager on a temporary copy of the classpath log4j.xml. A level change must apply to
 * the live logger and be written into the XML, and resetLogLevels must reapply the levels the file
 * now holds. The After method sets both loggers back to INFO, because log4j loggers are shared by
 * every test in the JVM.
 */
package brariza.framework.core.log.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Log4jManagerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Logger systemLog = Logger.getLogger("__systemlog");
	private final Logger schedulingLog = Logger.getLogger("__scheduling");

	@After
	public void restore() {
		systemLog.setLevel(Level.INFO);
		schedulingLog.setLevel(Level.INFO);
	}

	@Test
	public void levelChangeIsWrittenToTheLog4jXmlAndResetReadsItBack() throws IOException {
		// 프로그램의 log4j.xml 복사본을 고친다
		File config = tmp.newFile("log4j.xml");
		FileUtils.copyURLToFile(getClass().getClassLoader().getResource("log4j.xml"), config);
		Log4jManager manager = new Log4jManager();
		manager.setConfigFile(config.getPath());

		// updateLogLevel sets the live logger and rewrites the level element inside that logger's
		// entry in the copied file.
		manager.updateLogLevel("__systemlog", "DEBUG");
		assertEquals(Level.DEBUG, systemLog.getLevel());
		assertTrue(FileUtils.readFileToString(config, "UTF-8").matches("(?s).*<logger name=\"__systemlog\" additivity=\"false\">\\s*<level value=\"DEBUG\" />.*"));

		systemLog.setLevel(Level.WARN);
		// The WARN set only in memory is undone by reset, which reads DEBUG back from the file.
		manager.resetLogLevels();
		assertEquals(Level.DEBUG, systemLog.getLevel());

		// the logger written last before <root> keeps its own level, not root's
		manager.updateLogLevel("__scheduling", "DEBUG");
		schedulingLog.setLevel(Level.WARN);
		manager.resetLogLevels();
		assertEquals(Level.DEBUG, schedulingLog.getLevel());
	}
}
