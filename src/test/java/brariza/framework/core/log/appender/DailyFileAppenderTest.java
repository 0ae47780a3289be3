/*
 * Drives DailyFileAppender directly with hand-built LoggingEvents to check how it numbers
 * accesslog.log.N files by day. During a run, the event timestamp decides when the day changes. On
 * restart, the last file's modification time decides whether to continue that file or open the
 * next number.
 */
package brariza.framework.core.log.appender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DailyFileAppenderTest {
	/**
	 * One day in milliseconds, added to an event time to push it into the next day.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private DailyFileAppender open(File dir) {
		DailyFileAppender ap = new DailyFileAppender();
		ap.setDirectory(dir.getPath());
		ap.setFileNamePattern("accesslog.log");
		ap.setLayout(new PatternLayout("%m%n"));
		// activateOptions must run after every setter, since it opens the output from the
		// directory, pattern and layout just set.
		ap.activateOptions();
		return ap;
	}

	private void append(DailyFileAppender ap, long time, String msg) {
		ap.doAppend(new LoggingEvent(getClass().getName(), Logger.getLogger("test"), time, Level.INFO, msg, null));
	}

	private String read(File dir, int no) throws IOException {
		return FileUtils.readFileToString(new File(dir, "accesslog.log." + no), "UTF-8");
	}

	@Test
	public void numbersFilesByDayAndContinuesTodaysFileAfterRestart() throws IOException {
		File dir = new File(tmp.getRoot(), "log"); // 없는 디렉토리는 만든다
		long now = System.currentTimeMillis();

		DailyFileAppender ap = open(dir);
		append(ap, now, "a");
		ap.close();

		// 같은 날 재기동: 마지막 파일에 이어 쓴다
		ap = open(dir);
		append(ap, now, "b");
		// 날짜가 바뀌면 다음 번호로 넘어간다
		append(ap, now + DAY, "c");
		ap.close();
		// a and b share file 1 because the second open continued it on the same day; c, a day
		// later, moved to file 2.
		assertEquals("a\nb\n", read(dir, 1));
		assertEquals("c\n", read(dir, 2));

		// 마지막 파일이 지난 날의 것이면 재기동 시 다음 번호로 시작한다
		new File(dir, "accesslog.log.2").setLastModified(now - 2 * DAY);
		// With file 2 backdated by two days, reopening starts file 3 for d even though d's time is
		// today, and no further file appears.
		ap = open(dir);
		append(ap, now, "d");
		ap.close();
		assertEquals("c\n", read(dir, 2));
		assertEquals("d\n", read(dir, 3));
		assertFalse(new File(dir, "accesslog.log.4").exists());
	}
}
