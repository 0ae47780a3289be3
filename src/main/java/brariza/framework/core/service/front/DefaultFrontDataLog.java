package brariza.framework.core.service.front;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import brariza.framework.core.log.LogManager;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.ByteArrayWrap;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;

/**
 * 프론트단으로 들어오고 나가는 메세지를 로깅 하기 위한 Default 구현체
 * 
 */
public class DefaultFrontDataLog implements IFrontDataLog
{
	private boolean writeRawData;

	private boolean enabled;

	private String directory;

	private String filenamePattern;

	private boolean splitFilePerTx;

	private int logFileBufferSize;

	private volatile OutputStream oneFileOut;

	// 설명 : txid별 log file handle map
	private volatile Map<String, OutputStream> fileOutMap;

	private Thread helperDaemon;

	private String todayString;

	private Object logFileMapLock = new Object();

	/**
	 * Spring init-method
	 */
	public void init() throws Exception
	{
		// directory is required. A relative one is resolved under BaseUtils.getFwkHome() when
		// files are opened.
		if (directory == null)
			throw new RuntimeException("'directory' property is not set");

		todayString = getTodayString();

		// The per-tx map exists only in split mode. A null fileOutMap elsewhere means single-file
		// mode.
		if (splitFilePerTx)
			fileOutMap = new ConcurrentHashMap<String, OutputStream>();

		helperDaemon = new Thread(new Runnable()
		{
			public void run()
			{
				// Every minute, the thread flushes all streams and opens new files once the date
				// string changes. It ends when interrupted during the minute sleep.
				while (!Thread.interrupted())
				{
					try
					{
						// 설명 : 1분단위로 처리되도록
						Thread.sleep(1000L * 60);
						flushLogOS();
						closeAndRecreateLogFileForNewDay();
					}
					catch (InterruptedException e)
					{
						break;
					}
				}
			}
		});
		helperDaemon.start();
	}

	/**
	 * Spring destroy-method
	 */
	public void destroy()
	{
		// Stops the helper thread and closes the open streams.
		helperDaemon.interrupt();
		OutputStream one = oneFileOut;
		if (one != null)
			closeLogOS(one);
		synchronized (logFileMapLock)
		{
			if (fileOutMap != null)
			{
				for (OutputStream os : fileOutMap.values())
					closeLogOS(os);
			}
		}
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public boolean isWriteRawData()
	{
		return writeRawData;
	}

	public void setWriteRawData(boolean writeRawData)
	{
		this.writeRawData = writeRawData;
	}

	public String getDirectory()
	{
		return directory;
	}

	public void setDirectory(String directory)
	{
		this.directory = directory;
	}

	public String getFilenamePattern()
	{
		return filenamePattern;
	}

	public void setFilenamePattern(String filenamePattern)
	{
		this.filenamePattern = filenamePattern;
	}

	public boolean isSplitFilePerTx()
	{
		return splitFilePerTx;
	}

	public void setSplitFilePerTx(boolean splitFilePerTx)
	{
		this.splitFilePerTx = splitFilePerTx;
	}

	public int getLogFileBufferSize()
	{
		return logFileBufferSize;
	}

	public void setLogFileBufferSize(int logFileBufferSize)
	{
		this.logFileBufferSize = logFileBufferSize;
	}

	private OutputStream openFile(String txid) throws IOException
	{
		// ${TXID} and ${DATE} (yyyyMMdd) are substituted. Single-file mode passes "all" as the
		// txid.
		String filename = filenamePattern.replace("${TXID}", txid).replace("${DATE}", todayString);
		File dir = new File(directory.startsWith("/") ? directory : BaseUtils.getFwkHome() + "/" + directory);
		File f = new File(dir.getPath() + "/" + filename);
		String basePath = dir.getCanonicalPath();
		// The trailing separator keeps a sibling such as "logs2" from passing the prefix check for
		// "logs".
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		// Rejects names that resolve outside the log directory, for example a txid containing
		// "../".
		if (!f.getCanonicalPath().startsWith(basePath))
			throw new IOException("Log file is not located in the log directory: " + filename);
		// Files are opened for append. A buffer size of 0 uses the BufferedOutputStream default.
		return logFileBufferSize == 0 ? (OutputStream) new BufferedOutputStream(new FileOutputStream(f, true)) : (OutputStream) new BufferedOutputStream(
				new FileOutputStream(f, true), logFileBufferSize);
	}

	/**
	 * log에 사용할 outputstream을 txid가 주어졌을 때 찾는다. splitFile = true일경우에는 txid별로 참조해야하고,
	 * false이면 하나만쓰기때문에 만들어놓은 것을 참조하기만 하면 된다.
	 * 
	 * @param txid 트랜잭션 아이디
	 * @return 로그를 출력할 outputstream
	 * @throws IOException 파일을 열수 없을 때 발생
	 */
	private OutputStream prepareLogFileOS(String txid) throws IOException
	{
		OutputStream logOS;
		if (splitFilePerTx)
		{
			logOS = fileOutMap.get(txid);
			if (logOS == null)
			{
				/*
				 * 설명 : 해당하는 파일을 찾은 후 없으면 파일을 열어서 맵에 등록하고, 맵에 등록된 정보를
				 * 다시 찾는다.
				 */
				synchronized (logFileMapLock)
				{
					// Rechecked under the lock so that only one thread opens a given tx file. The
					// stream found or stored here is the one used.
					logOS = fileOutMap.get(txid);
					if (logOS == null)
					{
						logOS = openFile(txid);
						fileOutMap.put(txid, logOS);
					}
				}
			}
		}
		else
		{
			// split할 필요가 없는 경우 oneFileOut가 null인 경우는 최초 생성할 때만 있는 상황이므로 거의 탈 일이 없다. 고로 콘텐션을 주는 것이 큰 부담 없다.
			if (oneFileOut == null)
			{
				synchronized (logFileMapLock)
				{
					if (oneFileOut == null)
						oneFileOut = openFile("all");
				}
			}
			logOS = oneFileOut;
		}
		return logOS;
	}

	public void logRequest(String from, String txid, String requestId, long time, ByteArrayWrap rawData, byte[] trailer)
	{
		if (!enabled)
			return;

		try
		{
			// Record layout is "!,Q,from,txid,requestId,time,length," followed by the raw bytes
			// and '\n'. The length counts the trailer too, so 10 data bytes plus a 2-byte trailer
			// give 12. Without writeRawData the length is -1 and no data follows.
			OutputStream logOS = prepareLogFileOS(txid);
			String timeString = FastDateFormat.getInstance("yyyy/MM/dd HH:mm:ss.SSS").format(time);

			// Locking the stream keeps records from threads sharing one file from interleaving.
			synchronized (logOS)
			{
				/* 0 header  */
				writeBytes(logOS, "!");
				writeBytes(logOS, ",");

				/* 1 requestType(Q:send to server S:receive from server) */
				writeBytes(logOS, "Q");
				writeBytes(logOS, ",");

				/* 2 from IP */
				writeBytes(logOS, from);
				writeBytes(logOS, ",");

				/* 3 txid */
				writeBytes(logOS, txid);
				writeBytes(logOS, ",");

				/* 4 requestid */
				writeBytes(logOS, requestId);
				writeBytes(logOS, ",");

				/* 5 time */
				writeBytes(logOS, timeString);
				writeBytes(logOS, ",");

				/* 6 datalength */
				if (writeRawData)
				{
					writeBytes(logOS, String.valueOf(rawData.getLength() + (trailer != null ? trailer.length : 0)));
					writeBytes(logOS, ",");

					if (rawData.getLength() > 0)
						logOS.write(rawData.getByteArray(), rawData.getOffset(), rawData.getLength());
					// 설명 : rawData에 trailer가 있을 경우 포함한다.
					if (trailer != null)
						logOS.write(trailer);
				}
				else
				{
					writeBytes(logOS, "-1");
					writeBytes(logOS, ",");
				}

				/* n trailer */
				logOS.write('\n');
				// Each record is flushed as soon as it is written.
				logOS.flush();
			}
		}
		catch (Exception e)
		{
			// Write failures are logged and never reach the caller.
			Log logger = LogManager.getFwkLog();
			if (logger.isErrorEnabled())
				logger.error("Can not write to the front log1", e);
		}
	}

	public void logResponse(String from, String txid, String requestId, long time, long elapTime, ByteArrayWrap rawData)
	{
		if (!enabled)
			return;

		try
		{
			// Same layout as requests, but with "S" and the elapsed time after the time field. No
			// trailer is written.
			OutputStream logOS = prepareLogFileOS(txid);
			String timeString = FastDateFormat.getInstance("yyyy/MM/dd HH:mm:ss.SSS").format(time);

			synchronized (logOS)
			{
				/* 0 header  */
				writeBytes(logOS, "!");
				writeBytes(logOS, ",");

				/* 1 requestType(Q:send to server S:receive from server) */
				writeBytes(logOS, "S");
				writeBytes(logOS, ",");

				/* 2 from IP */
				writeBytes(logOS, from);
				writeBytes(logOS, ",");

				/* 3 txid */
				writeBytes(logOS, txid);
				writeBytes(logOS, ",");

				/* 4 requestid */
				writeBytes(logOS, requestId);
				writeBytes(logOS, ",");

				/* 5 time */
				writeBytes(logOS, timeString);
				writeBytes(logOS, ",");

				/* 6 elaptime */
				writeBytes(logOS, String.valueOf(elapTime));
				writeBytes(logOS, ",");

				/* 7 datalength */
				if (writeRawData)
				{
					writeBytes(logOS, String.valueOf(rawData.getLength()));
					writeBytes(logOS, ",");

					if (rawData.getLength() > 0)
						logOS.write(rawData.getByteArray(), rawData.getOffset(), rawData.getLength());
				}
				else
				{
					writeBytes(logOS, "-1");
					writeBytes(logOS, ",");
				}

				/* n trailer */
				logOS.write('\n');
				logOS.flush();
			}
		}
		catch (Exception e)
		{
			Log logger = LogManager.getFwkLog();
			if (logger.isErrorEnabled())
				logger.error("Can not write to the front log2", e);
		}
	}

	private void writeBytes(OutputStream out, String s) throws IOException
	{
		// Each char is cut to its low 8 bits, so only characters up to U+00FF are written
		// unchanged. A null (a request without a transaction id) is written as an empty field.
		if (s == null)
			return;
		int len = s.length();
		for (int i = 0; i < len; i++)
			out.write((byte) s.charAt(i));
	}

	private void closeLogOS(OutputStream os)
	{
		try
		{
			synchronized (os)
			{
				os.close();
			}
		}
		catch (Exception e)
		{
			Log logger = LogManager.getFwkLog();
			if (logger.isErrorEnabled())
				logger.error("logfile close error", e);
		}
	}

	private String getTodayString()
	{
		return FastDateFormat.getInstance("yyyyMMdd").format(System.currentTimeMillis());
	}

	private void flushLogOS()
	{
		if (oneFileOut != null)
		{
			try
			{
				oneFileOut.flush();
			}
			catch (Exception e)
			{
				Log logger = LogManager.getFwkLog();
				if (logger.isErrorEnabled())
					logger.error("logfile flush error1", e);
			}
		}

		if (fileOutMap != null)
		{
			ArrayList logOSList = null;
			synchronized (logFileMapLock)
			{
				// Streams are copied under the lock and flushed outside it, so threads opening new
				// files are not held up by I/O.
				logOSList = new ArrayList(fileOutMap.values());
			}
			for (int i = 0; logOSList != null && i < logOSList.size(); i++)
			{
				try
				{
					((OutputStream) logOSList.get(i)).flush();
				}
				catch (Exception e)
				{
					Log logger = LogManager.getFwkLog();
					if (logger.isErrorEnabled())
						logger.error("logfile flush error2", e);
				}
			}
		}
	}

	/**
	 * 1분 단위로 일자에 변화가 있으면 file 오픈
	 */
	private void closeAndRecreateLogFileForNewDay()
	{
		String currString = getTodayString();

		// Compared once a minute, so a new day's file can start up to a minute late.
		if (!currString.equals(todayString))
		{
			// 설명 : Date가 변경되었을 때는 기존 파일을 닫고 파일을 새로 생성해준다.
			Log logger = LogManager.getFwkLog();

			if (logger.isDebugEnabled())
				logger.debug("FrontData log file refresh process started.");

			todayString = currString;

			if (oneFileOut != null)
			{
				try
				{
					OutputStream old = oneFileOut;
					// The new stream is assigned before the old one is closed, so callers arriving
					// now get the new file.
					oneFileOut = openFile("all");
					try
					{
						// Waits before closing so that writers that fetched the old stream can
						// finish their record.
						Thread.sleep(10 * 1000);
					}
					catch (InterruptedException ie)
					{
						Thread.currentThread().interrupt();
					}
					closeLogOS(old);
				}
				catch (Exception e)
				{
					if (logger.isErrorEnabled())
						logger.error("logfile daily close error1", e);
				}
			}

			if (fileOutMap != null)
			{
				ArrayList logOSList = null;
				synchronized (logFileMapLock)
				{
					// The map is swapped under the lock, so later lookups open new files with
					// today's date.
					logOSList = new ArrayList(fileOutMap.values());
					// 설명 : Date가 변경되었을 때는 fileOutMap초기화한다.
					fileOutMap = new ConcurrentHashMap<String, OutputStream>();
				}
				try
				{
					// Waits before closing the old streams so that writers that fetched one before
					// the swap can finish their record.
					Thread.sleep(10 * 1000);
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
				}
				for (int i = 0; logOSList != null && i < logOSList.size(); i++)
				{
					try
					{
						((OutputStream) logOSList.get(i)).close();
					}
					catch (Exception e)
					{
						if (logger.isErrorEnabled())
							logger.error("logfile flush error2", e);
					}
				}
			}

			if (logger.isDebugEnabled())
				logger.debug("Log file refresh process finished.");
		}
	}
}
