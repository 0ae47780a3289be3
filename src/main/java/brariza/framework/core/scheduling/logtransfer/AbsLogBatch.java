package brariza.framework.core.scheduling.logtransfer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.scheduling.AbsScheduledJob;
import brariza.framework.core.scheduling.ISchedulingLog;
import brariza.framework.core.scheduling.SchedulingException;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.StringUtils;
import brariza.framework.integration.db.ISqlManager;

/**
 * 기능: 배치에서 로그를 처리하기위한 추상 클래스<br>
 * Batch에서 로그처리 용도로 Abstract Class<br> 
 * 설명: 로그DIR에 로그라인을 읽어서 DB에 저장한다.<br>
 * 		로그를 읽은 위치를  파일 별로 저장한다.(default:Base log name .status.properties)<br>
 * 		해당하는 파일이 없을 때는 파일명.1 파일을 찾아서 읽는다.<br>
 *      예) [LOGDATE]_[XD] <br>
            2008-07-08 00:00:00,677]_[ERROR/NotOKResult<br>
            code:0001/value: [java.lang.String@15]<br>
	2008-07-08 00:00:04,908]_[ERROR/NotOKResult <br>
		(IException) message: [0060:[GMP-020000] Unkown error. msg: Process anError<br>
			processed] <br>
		code: 0060 <br>
		messageCode: GMP-020000 <br>
		name: Unkown error. <br>
		language: eng  <br>
		logYn:  <br>
		alertYn: Y]<br>
 */

/**
 * commit 할 때마다 읽은 위치를 함께 기록한다.
 */
public abstract class AbsLogBatch  extends AbsScheduledJob {
	/**
	 * Holds the lines of the record being assembled, joined with '\n'.
	 */
	protected StringBuffer buffer;
	/**
	 * One-based number of the next line to read in the current file. It is saved as cursorPos, so
	 * a restart resumes on this line.
	 */
	protected long lineCount;
	protected long cursor;
	protected int fileCount;

	/**
	 * Default charset for reading log files; change it with setFileEncoding.
	 */
	protected String fileEncoding = "MS949";

	protected ISqlManager sqlManager;
	public void setSqlManager( ISqlManager sqlManager ) {
		this.sqlManager = sqlManager;
	}

	/** 
	 * 로그 파일의 위치
	 * 파일은 로그명+".log"로써 파일형식 지정못함
	 */
	protected String basePath = BaseUtils.getFwkHome();
	/**
	 * statusFileName is built from this default path during construction, so setPath changes only
	 * where log files are read, not where the status file lives.
	 */
	protected String path = basePath + "/log";
	/**
	 * Log를 읽어간 위치(파일카운터, 파일라인위치) 정보를 가지고있는 파일
	 */
	protected String statusFileName = path + "/" + getBaseLogName()+".status.properties";
	/** 
	 * DB에 기록시 commit size 
	 * DB Commit size는 statusFileName도 함께 갱신 됨
	 */
	protected int commitBundleSize = 200;
	protected int insertCount;
	protected String[] keys;
	/**
	 * getLog() never returns null (see AbsScheduledJob), so log needs no null checks.
	 */
	private ISchedulingLog log = getLog();

	/**
	 * 생성자
	 * keys를 생성한다.
	 */
	public AbsLogBatch(){
		super();
		// This runs from the constructor before subclass fields are set, so getSqlKeys() must not
		// depend on instance state.
		keys = getSqlKeys();
	}

	/**
	 * 파일 인코딩을 설정한다.
	 * @param encoding 파일 인코딩
	 */
	public void setFileEncoding(String encoding){
		fileEncoding = encoding;
	}

	/**
	 * DB에 작업 지연 횟수를 설정한다.
	 */
	public void setCommitBundleSize(int commitBundleSize){
		this.commitBundleSize = commitBundleSize;
	}

	/** 
	 * 로그 파일의 위치 설정, 설정 형식을 지킨다.
	 */
	public void setPath(String path){
		if(path != null && ! path.trim().equals("")){
			String logPath = StringUtils.convertEnvVal(path);
			this.path = logPath;
		}
	}

	/**
	 * 파라미터에 지정된 로그 파일을 읽고 수행시간을 지정한다.<br>
	 * 설정한 파일경로와 파일명은 복합해서 받아들인다.<br>
	 * 예) path : /log fileName : system
	 * fileCount 시작: /log/system.log.1
	 *      지정 : /log/system.log.10
	 */
	public void execute(){
		// Returns before preProcess, so no SQL session is opened on a skipped run.
		if( !ComponentRegistry.isStarted()){
			log.log(getBaseLogName(), "Skipping execution because ComponentRegistry is not started yet.");
			return;
		}
		preProcess();
		insertCount = 0;
		try {
			String baseFileName = getBaseLogName()+".log";
			String fileName = path + "/" + baseFileName;

			// Loads fileCount and lineCount from the status file; both default to 1.
			getFileCount();

			// Only numbered files such as /log/system.log.3 are read. The loop stops at the first
			// missing number.
			File file = new File(fileName+"."+fileCount);	
			int fileCountLocal = fileCount;
			long lineCountLocal = lineCount;
			while(file.exists()){
				log.log(getBaseLogName(), "== reading rolled log file " + file.getName());
				// Set before readFile because parseLine advances lineCount and a mid-run
				// setFileCount saves both values. Only the first file resumes at the saved line;
				// later files start at line 1.
				fileCount = fileCountLocal;
				lineCount = lineCountLocal;
				readFile(file);// 하나의 완전한 파일을 읽었음. 그래서 그 다음 파일은 첫라인부터 읽도록 처리.
				cursor = 1;
				++fileCountLocal;
				lineCountLocal = 1;
				file = new File(fileName+"."+fileCountLocal);
			}

			// Commits before the position is saved. A crash between the two re-reads records that
			// were already inserted, but never skips any.
			okProcess();
			setFileCount();
		} catch (RuntimeException e){
			// The status file is not rewritten, so the next run resumes from the last mid-run
			// checkpoint.
			failProcess();
			throw e;
		} finally {
			postProcess();
		}
	}

	/**
	 * 초기 처리를 한다 
	 */
	protected void preProcess(){
		sqlManager.startSession();
		sqlManager.beginBatch(); 
	}

	/**
	 * 후처리를 한다.
	 */
	protected void postProcess(){
		sqlManager.endSession();
	}

	/**
	 * 정상처리를 한다.
	 */
	protected void okProcess(){
		sqlManager.commit();
		sqlManager.endBatch();    
	}

	/**
	 * 오류처리를 한다.
	 */
	abstract protected void failProcess();

	/**
	 * 로그의 명칭을 지정한다. 
	 * 로그파일명은 이이름을포함하여야하며 이름은 parseLog메소드와 연관성을 갖는다. 
	 */
	protected String getBaseLogName(){
		throw new SchedulingException("custom log batch class must override getBaseLogName() method.");
	}

	/**
	 * 실제 파일을 읽어서 parselog로 넘긴다.
	 * @param file 파일 읽기
	 */
	protected void readFile(File file){
		BufferedReader reader = null;
		try {
			String line;
			buffer = new StringBuffer();
			// Line skipping treats lineCount as one-based: lineCount 5 discards 4 lines.
			cursor = lineCount;
			reader = new BufferedReader(
				new InputStreamReader(new FileInputStream(file), fileEncoding));

			for (int i = 1; i < lineCount; i++) {
				if (reader.readLine() == null) break;
			}
			// The do-while makes a final parseLine(null, true) call, which flushes the record
			// still in the buffer.
			do {
				line = reader.readLine();
				parseLine(line, line == null);
			} while (line != null);
		} catch (UnsupportedEncodingException ue ) {
			log.log(getBaseLogName(), "Unsupported file encoding !");
			throw new SchedulingException("Unsupported file encoding",ue); 
		} catch (Exception e) {
			log.log(getBaseLogName(), "Failed to read log file",e);
			throw new SchedulingException("failed to read log file"); 
		} finally {
			if( reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
				reader = null;
			}
		}
	}

	/**
	 * 파일 위치정보를 로딩한다. 설정한 파일 위치정보(fileCount, lineCount)
	 */
	protected void getFileCount(){
		Properties properties = new Properties();

		// 상태 파일이 없으면 기본값을 사용한다
		FileInputStream in = null;
		try{
			// A missing status file means a first run. Any other I/O error aborts the run. A
			// non-numeric value throws NumberFormatException.
			in = new FileInputStream(this.statusFileName);
			properties.load(in);
		}catch (IOException e) {
			if( e instanceof FileNotFoundException ){
				//Do nothing for FileNotFoundException
			} else {
				throw new SchedulingException("error reading file " + this.statusFileName,e); 
			}
		}finally{
			if(in != null){
				try{
					in.close();
				}catch(IOException e){
				}
			}
		}
		String fc = properties.getProperty("log." + getBaseLogName() + ".fileCount");
		fileCount = fc == null ? 1 : Integer.parseInt(fc);

		String lc = properties.getProperty("log." + getBaseLogName()+ ".cursorPos");
		lineCount = lc == null ? 1 : Integer.parseInt(lc);


	} 

	/**
	 * 파일 위치를 기록한다. 
	 */
	protected void setFileCount(){
		Properties properties = new Properties();

		properties.setProperty("log." + getBaseLogName() + ".fileCount", Long.toString(fileCount) );
		properties.setProperty("log." + getBaseLogName() + ".cursorPos", Long.toString(lineCount) );

		FileOutputStream out = null;
		try {
			// Rewrites the whole file with only this log's two keys.
			out = new FileOutputStream(this.statusFileName);
			properties.store(out, null);
		} catch (IOException e) {
			throw new SchedulingException("error writing file " + this.statusFileName, e); 
		} finally {
			if(out != null){
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		log.log(getBaseLogName(), "ending with file: " + this.fileCount + ", line:" +   this.lineCount);
	}

	/**
	 * 로그 데이터를 로딩하고 로딩이 끝나고 나서 잘라가지고 있는 데이터를 처리한다.<br>
	 * 마지막 로그는 ']'로 끝나지 않으면 처리하지 않는다.<br>
	 * 예) 로그라인 구분 <br>
	 * 	<ol><li>Line 구분은 ']'으로 끝나는 것으로 한다.</li>
	 * 	<li>엔터가 데이터 중간에 생길 수 있다.</li>
	 *  </ol>
	 * @param text 입력문자열 
	 * @param isLastLine 마지막 라인 여부
	 */
	protected void parseLine(String text, boolean isLastLine) {
		if(isLastLine) {
			// A trailing record not closed by ']' is left unparsed on this pass.
			if(isEndOfLogLine()){  
				parseLog(buffer.toString());
			}else{
				log.log(getBaseLogName(), "** nothing to parse **");
			}
			return;
		}
		
		// A record starts at a line beginning with "![" only when the buffered record already ends
		// with ']'. Otherwise the line is treated as a continuation.
		if( text.startsWith("![") && isEndOfLogLine()){
			parseLog( buffer.toString());
			resetBuffer();
		} else {
			if( buffer.length() > 0  ){
				buffer.append( '\n' );
			}
		}
		
		buffer.append(text);
		lineCount++;
	}

	/** 
	 * 버퍼의 라인의 끝인지 확인한다.
	 * @return 로그 구문의 끝 부분번째 Line일시 true/ else false
	 */
	protected boolean isEndOfLogLine(){
		// A null or empty buffer counts as not ended.
		return (buffer != null && buffer.length() > 0 ?  
					buffer.charAt(buffer.length() - 1) == ']' : false);
	}
	
	/**
	 * 버퍼를 리셋하고 읽을 위치 기록한다.
	 */
	protected void resetBuffer(){
		buffer = new StringBuffer();
		cursor = lineCount;
	}

	/**
	 * 기능 : parsing Log를 처리한다.<br>
	 * 설명: 읽어들인 로그 라인을 split 한다.
	 * @param text 입력문자열
	 */
	protected void parseLog(String text) {

		// 앞의 "![" 와 마지막 "]" 를 제거한다. ![data]_[data] 처럼 생긴문자열을 data]_[data 로 바꾼다. 
		String modifiedText = text.substring(2, text.length()-1);  
		// 분해한다. 
		String data[] = modifiedText.split("\\]_\\[", -1);
		Map map = null;
		map = new HashMap();
		for(int i=0;i<keys.length;i++) {
			if( "logDateTime".equals(keys[i])) {
				// Example: "2008-07-08 00:00:00,677" becomes "20080708000000". Dashes, spaces and
				// colons are removed, along with a trailing comma plus three characters.
				data[i] = data[i].replaceAll("(-| |:|,...$)", "");
			}
			if( keys[i] != null && !"".equals(keys[i])) {
				// An empty key drops the field at that position, so key order must match field
				// order. Fewer fields than keys throws ArrayIndexOutOfBoundsException.
				map.put(keys[i], data[i]);
			}
		}
		processLog(map);
		
		insertCount++;

		// Once insertCount reaches commitBundleSize, the position is saved here. At this point
		// lineCount is the first line of the next record, which has not been parsed, so a restart
		// begins there.
		if(insertCount >= commitBundleSize) {
			sqlManager.commit();
			sqlManager.endBatch();
			setFileCount();
			sqlManager.beginBatch();
		}
		
	}
	
	/**
	 * 로그 데이터 처리하는 함수
	 * @param map 입력 Map
	 */
	abstract protected void processLog(Map map);
	/**
	 *  자동생성되는 key와 key상의 필드순서를 일치시킴
	 *  @return keys
	 */
	abstract protected String[]  getSqlKeys(); 
}
