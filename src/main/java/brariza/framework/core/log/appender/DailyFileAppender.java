package brariza.framework.core.log.appender;

import java.io.File;
import java.io.IOException;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.log4j.FileAppender;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 디렉토리와 파일명 패턴으로 날마다 새 파일에 기록하는 FileAppender.
 * 
 * <p>
 * 파일은 directory/fileNamePattern.N 이다. N 은 1 부터 날짜가 바뀔 때마다 1 씩 늘며, 재기동 시에는 오늘 기록한 마지막 파일에
 * 이어 쓴다. 로그 전송 배치(AbsLogBatch)는 이 번호 순서로 파일을 읽는다. 예) accesslog.log.1, accesslog.log.2 ...
 * </p>
 */
public class DailyFileAppender extends FileAppender {
	private static final FastDateFormat DAY_FORMAT = FastDateFormat.getInstance("yyyyMMdd");

	private String directory;

	private String fileNamePattern;

	/** 현재 파일의 날짜 */
	private String currentDay;

	/** 현재 파일의 번호 */
	private int fileNo;

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
	}

	public String getFileNamePattern() {
		return fileNamePattern;
	}

	public void setFileNamePattern(String fileNamePattern) {
		this.fileNamePattern = fileNamePattern;
	}

	public void activateOptions() {
		long now = System.currentTimeMillis();
		currentDay = DAY_FORMAT.format(now);
		fileNo = 0;
		// 오늘 기록한 마지막 파일이 있으면 이어 쓰고, 없으면 다음 번호로 시작한다.
		while (getNumberedFile(fileNo + 1).exists()) {
			fileNo++;
		}
		if (fileNo == 0 || !currentDay.equals(DAY_FORMAT.format(getNumberedFile(fileNo).lastModified()))) {
			fileNo++;
		}
		openFile();
	}

	protected void subAppend(LoggingEvent event) {
		String day = DAY_FORMAT.format(event.timeStamp);
		if (!day.equals(currentDay)) {
			currentDay = day;
			fileNo++;
			openFile();
		}
		super.subAppend(event);
	}

	private File getNumberedFile(int no) {
		return new File(directory, fileNamePattern + "." + no);
	}

	private void openFile() {
		String file = getNumberedFile(fileNo).getPath();
		try {
			setFile(file, fileAppend, bufferedIO, bufferSize);
		} catch (IOException e) {
			errorHandler.error("setFile(" + file + ") call failed.", e, ErrorCode.FILE_OPEN_FAILURE);
		}
	}
}
