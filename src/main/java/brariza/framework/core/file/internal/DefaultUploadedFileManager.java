package brariza.framework.core.file.internal;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.file.IUploadedFileManager;
import brariza.framework.core.file.UploadedFile;
import brariza.framework.core.file.UploadedFileReference;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.util.BaseUtils;
import brariza.framework.core.util.StringUtils;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.util.Streams;
import org.apache.commons.lang.SystemUtils;
import org.apache.commons.lang.time.FastDateFormat;

/**
 * 업로드 파일 저장 및 다운로드 기능 제공
 * 
 */
public class DefaultUploadedFileManager extends AbsFwkService implements IUploadedFileManager {
	/**
	 * 파일의 경로를 위해 사용하는 날짜포맷
	 */
	private static final String DAILY_STORED_PATH_STR = "yyyy" + SystemUtils.FILE_SEPARATOR + "MM" + SystemUtils.FILE_SEPARATOR + "dd"; 
	/**
	 * 파일명을 위해 사용하는 날짜포맷
	 */
	private static final String DAILY_FILE_PREFIX_STR = "yyyyMMdd_"; 

	private static final FastDateFormat DAILY_STORED_PATH_FORMAT = FastDateFormat.getInstance(DAILY_STORED_PATH_STR);
	private static final FastDateFormat DAILY_FILE_PREFIX_FORMAT = FastDateFormat.getInstance(DAILY_FILE_PREFIX_STR);
	/**
	 * Temp 파일명 접두어 키워드
	 */
	private static final String TEMP_FILE_PREXFIX = "TMP";
	/**
	 * 파일 업로드의 기본 디렉토리<br>
	 * 디렉토리 규칙 : [rootDirectory]/[category]/[등록년]/[등록월]/[등록일]/[파일명] <br>
	 * 예) /file/permanent/FRM001/2009/07/25/DEV-0-CMN_C-01_20090725_f0f9b2de-2b52-4da0-9348-cde8b68eaa79 <br>
	 * [rootDirectory] : /file/permanent
	 * [category]      : FRM001
	 * 등록일     : 2009.07.25
	 * 파일명           : DEV-0-CMN_C-01_20090725_f0f9b2de-2b52-4da0-9348-cde8b68eaa79
	 */
	private String rootDirectory;
	/**
	 * 파일 업로드의 temp 기본 디렉토리<br>
	 * 디렉토리 규칙 : [tempDirectory]/[category]/[등록년]/[등록월]/[등록일]/[파일명] <br>
	 * 예) /file/temporary/FRM001/2009/07/25/TMP_DEV_FRM001_20090725_f0f9b2de-2b52-4da0-9348-cde8b68eaa79 <br>
	 * [tempDirectory] : /file/temporary
	 * [category]      : FRM001
	 * 등록일     : 2009.07.25
	 * 파일명           : TMP_DEV_FRM001_20090725_f0f9b2de-2b52-4da0-9348-cde8b68eaa79
	 */
	private String tempDirectory;
	/**
	 * 한번의 전송에 사용할수 있는 최대 파일용량<br>
	 * 기본은 10MB
	 */
	private long maxFileSize = -1;
	/**
	 * 한번의 전송에 사용할수 있는 단일 파일의 최대 용량<br>
	 * 기본은 1MB
	 */
	private long maxEachFileSize = -1;
	/**
	 * 파일 다운로드시 사용할 버퍼사이즈<br>
	 * 기본은 8192
	 */
	private int downloadBufferSize = -1;
	/**
	 * 사용되는 Character Encoding<br>
	 * Browser code page 와 맞추는 것이 좋다.<br>
	 * 기본은 System default encoding
	 */
	private String encoding;
	/**
	 * 오래된 Temp 파일 삭제 설정을 사용할지 여부
	 */
	private boolean tempCleanSchedule;
	/**
	 * 오래된 Temp 파일 삭제 스케줄러 수행 시간
	 */
	private String tempCleanScheduleTime;
	/**
	 * 오래된 Temp 파일 보관일
	 */
	private int tempCleanScheduleRetainDays;
	/**
	 * Temp 파일 Cleaner Timer
	 */
	private Timer _tempCleanScheduler;

	/**
	 * @return RootDirectory
	 */
	public String getRootDirectory() {
		return rootDirectory;
	}

	/**
	 * @param rootDirectory
	 */
	public void setRootDirectory(String rootDirectory) {
		this.rootDirectory = rootDirectory;
	}

	/**
	 * @return TempDirectory
	 */
	public String getTempDirectory() {
		return tempDirectory;
	}

	/**
	 * @param tempDirectory
	 */
	public void setTempDirectory(String tempDirectory) {
		this.tempDirectory = tempDirectory;
	}

	/**
	 * @return MaxFileSize
	 */
	public long getMaxFileSize() {
		return maxFileSize;
	}

	/**
	 * @param maxFileSize
	 */
	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	/**
	 * @param maxFileSizeStr
	 */
	public void setMaxFileSizeStr(String maxFileSizeStr) {
		this.maxFileSize = getLongSize(maxFileSizeStr);
	}

	/**
	 * @return MaxEachFileSize
	 */
	public long getMaxEachFileSize() {
		return maxEachFileSize;
	}

	/**
	 * @param maxEachFileSize
	 */
	public void setMaxEachFileSize(long maxEachFileSize) {
		this.maxEachFileSize = maxEachFileSize;
	}

	/**
	 * @param maxEachFileSizeStr
	 */
	public void setMaxEachFileSizeStr(String maxEachFileSizeStr) {
		this.maxEachFileSize = getLongSize(maxEachFileSizeStr);
	}

	/**
	 * @return Encoding
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * @param encoding
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * @return DownloadBufferSize
	 */
	public int getDownloadBufferSize() {
		return downloadBufferSize;
	}

	/**
	 * @param downloadBufferSize
	 */
	public void setDownloadBufferSize(int downloadBufferSize) {
		this.downloadBufferSize = downloadBufferSize;
	}

	/**
	 * @param downloadBufferSizeStr
	 */
	public void setDownloadBufferSizeStr(String downloadBufferSizeStr) {
		this.downloadBufferSize = getIntSize(downloadBufferSizeStr);
	}

	/**
	 * 오래된 temp file 삭제 사용여부
	 * @return 사용여부
	 */
	public boolean isTempCleanSchedule() {
		return tempCleanSchedule;
	}

	/**
	 * 오래된 temp file 삭제 사용여부 설정
	 * @param tempCleanSchedule 사용여부
	 */
	public void setTempCleanSchedule(boolean tempCleanSchedule) {
		this.tempCleanSchedule = tempCleanSchedule;
	}

	/**
	 * 오래된 temp file 삭제 수행 시간
	 * @return 수행시간
	 */
	public String getTempCleanScheduleTime() {
		return tempCleanScheduleTime;
	}

	/**
	 * 오래된 temp file 삭제 수행 시간 설정
	 * @param tempCleanScheduleTime 수행시간
	 */
	public void setTempCleanScheduleTime(String tempCleanScheduleTime) {
		this.tempCleanScheduleTime = tempCleanScheduleTime;
	}

	/**
	 * 오래된 temp file 보관일
	 * @return 보관일
	 */
	public int getTempCleanScheduleRetainDays() {
		return tempCleanScheduleRetainDays;
	}

	/**
	 * 오래된 temp file 보관일 설정
	 * @param tempCleanScheduleRetainDays 보관일
	 */
	public void setTempCleanScheduleRetainDays(int tempCleanScheduleRetainDays) {
		this.tempCleanScheduleRetainDays = tempCleanScheduleRetainDays;
	}

	/**
	 * Module Init 작업
	 */
	@Override
	public void init() {
		if (this.rootDirectory == null) {
			this.rootDirectory = BaseUtils.getFwkHome() + "/upload/permanent";
			log.warn("RootDirectory is not entered. Use the default [" + this.rootDirectory + "].");
		}
		if (this.tempDirectory == null) {
			this.tempDirectory = BaseUtils.getFwkHome() + "/upload/temporary";
			log.warn("TempDirectory is not entered. Use the default [" + this.tempDirectory + "].");
		}
		// -1 is what getLongSize and getIntSize return for a null or unparsable string, so a bad
		// size setting also falls back to these defaults.
		if (this.maxFileSize == -1) {
			this.maxFileSize = getLongSize("10MB");
			log.warn("MaxFileSize is not entered. Use the default [10MB].");
		}
		if (this.maxEachFileSize == -1) {
			this.maxEachFileSize = getLongSize("1MB");
			log.warn("MaxEachFileSize is not entered. Use the default [1MB].");
		}
		if (this.downloadBufferSize == -1) {
			this.downloadBufferSize = 8192;
			log.warn("DownloadBufferSize is not entered. Use the default [" + this.downloadBufferSize + "].");
		}
		if (this.encoding == null) {
			this.encoding = BaseUtils.getDefaultEncoding();
			log.warn("Encoding is not entered. Use the default [" + this.encoding + "].");
		}

		if (log.isInfoEnabled()) {
			StringBuilder buff = new StringBuilder();
			buff.append("rootDirectory=").append(this.rootDirectory);
			buff.append("\n, tempDirectory=").append(this.tempDirectory);
			buff.append("\n, maxFileSize=").append(this.maxFileSize);
			buff.append("\n, maxEachFileSize=").append(this.maxEachFileSize);
			buff.append("\n, downloadBufferSize=").append(this.downloadBufferSize);
			buff.append("\n, encoding=").append(this.encoding);
			buff.append("\n, tempCleanSchedule=").append(this.tempCleanSchedule);
			buff.append("\n, tempCleanScheduleTime=").append(this.tempCleanScheduleTime);
			buff.append("\n, tempCleanScheduleRetainDays=").append(this.tempCleanScheduleRetainDays);
			log.info(this.getClass().getSimpleName() + " init. \n" + buff.toString());
		}

		// The scheduler starts before super.init(), so a bad schedule time throws before
		// super.init() is reached.
		if (isTempCleanSchedule()) {
			startupTempCleanScheduler();
		}
		
		super.init();
	}

	@Override
	public void destroy() {
		if (_tempCleanScheduler != null) {
			try {
				_tempCleanScheduler.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<UploadedFileReference> storeFiles(List<FileItem> files, String category) {
		// A null list returns null, not an empty list. All items share one timestamp, so they land
		// in the same daily directory.
		List<UploadedFileReference> resources = null;

		if (files != null) {
			resources = new ArrayList<UploadedFileReference>();
			Date currentDate = new Date();

			category = checkCategory(category);
			String dailyUploadFilePath = getDailyUploadFilePath(category, currentDate);
			String dailyFilePrefix = getDailyUploadFilePrefix(category, currentDate);
			String writeResult = "FAIL";
			File file = null;
			
			if (files != null) {
				for (FileItem fi : files) {
					file = createFile(makeFileFullName(dailyUploadFilePath, dailyFilePrefix));
					// Every item gets a reference, written or not. On a failed write the partial
					// file is removed and the reference is marked FAIL, still carrying the
					// generated id.
					try {
						fi.write(file);
						writeResult = "SUCCESS";
					} catch (Exception e) {
						writeResult = "FAIL";
						if (file != null && file.exists()) {
							file.delete();
						}
					} finally {
						resources.add(createUploadedFileReference(fi, file, writeResult));
					}
				}
			}
		}

		return resources;
	}

	/**
	 * {@inheritDoc}
	 */
	public UploadedFile createTempFile(String category) {
		Date currentDate = new Date();

		category = checkCategory(category);
		String dailyTempFilePath = getDailyTempFilePath(category, currentDate);
		String dailyFilePrefix = getDailyTempFilePrefix(category, currentDate);
		File f = createFile(makeFileFullName(dailyTempFilePath, dailyFilePrefix));

		return createUploadedFile(f.getName(), f);
	}

	/**
	 * {@inheritDoc}
	 */
	public UploadedFile createUploadFile(String category) {
		Date currentDate = new Date();

		category = checkCategory(category);
		String dailyUploadFilePath = getDailyUploadFilePath(category, currentDate);
		String dailyFilePrefix = getDailyUploadFilePrefix(category, currentDate);
		File f = createFile(makeFileFullName(dailyUploadFilePath, dailyFilePrefix));

		return createUploadedFile(f.getName(), f);
	}

	/**
	 * {@inheritDoc}
	 */
	public InputStream getInputStream(String uploadedFileId, IOnlineContext onlineCtx) {
		UploadedFile file = getFile(uploadedFileId, onlineCtx);
		return file.getInputStream();
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean deleteFile(String uploadedFileId, IOnlineContext onlineCtx) {
		// The cast holds while createUploadedFile returns a DefaultUploadedFile. A missing file
		// throws from getFile before delete is reached.
		DefaultUploadedFile file = (DefaultUploadedFile) getFile(uploadedFileId, onlineCtx);

		return file.delete();
	}

	/**
	 * {@inheritDoc}
	 */	
	@SuppressWarnings("unchecked")
	public List<UploadedFileReference> getUploadedFileReferences(IOnlineContext onlineCtx) {
		// Returns whatever was stored under "nc_uploaded_file" in the context, cast without a
		// check.
		return (List<UploadedFileReference>) onlineCtx.getAttribute("nc_uploaded_file");
	}

	/**
	 * {@inheritDoc}
	 * 이 메서드에서는 onlineCtx를 사용하지 않는다.
	 */
	public UploadedFile getFile(String uploadedFileId, IOnlineContext onlineCtx) {
		String fileName = getFileFullName(uploadedFileId);
		File f = new File(fileName);
		if (f.exists()) {
			return createUploadedFile(uploadedFileId, f);
		} else {
			throw new RuntimeException("File(" + uploadedFileId + ") not found.");
		}
	}

	/**
	 * {@inheritDoc}
	 * 이 메서드에서는 onlineCtx를 사용하지 않는다.
	 */
	public void copyFile(String uploadedFileId, File toFile, IOnlineContext onlineCtx) throws IOException {
		// true closes the output stream after copying. The buffer is sized by downloadBufferSize,
		// so a negative value throws NegativeArraySizeException.
		InputStream in = getInputStream(uploadedFileId, onlineCtx);
		BufferedOutputStream out;
		try {
			out = new BufferedOutputStream(new FileOutputStream(toFile));
		} catch (IOException e) {
			in.close();
			throw e;
		}
		Streams.copy( //
				in, //
				out, //
				true, //
				new byte[getDownloadBufferSize()]);
	}

	/**
	 * category 값 검증 / 수정
	 * @param category 분류 문자열
	 * @return 수정된 분류 문자열
	 */
	protected String checkCategory(String category) {
		// Underscore is the id token delimiter, so it must not appear in a category. Slashes
		// become '-' so that only '-' creates directory levels. Example: "frm_a/b" becomes
		// "FRM-A-B", stored under FRM/A/B. Null maps to an empty category, which adds no directory
		// level.
		if (category == null) {
			return "";
		} else {
			category = StringUtils.replaceAll(category, "_", "-");
			category = StringUtils.replaceAll(category, "/", "-");
			category = StringUtils.replaceAll(category, "\\", "-");
			return category.toUpperCase();
		}
	}

	/**
	 * 영구보관 파일 저장 경로<br>
	 * 기본값 : [rootDirectory]/[category]/[등록년]/[등록월]/[등록일]
	 * @param category 분류 문자열
	 * @param date 등록일
	 * @return 경로명
	 */
	protected String getDailyUploadFilePath(String category, Date date) {
		StringBuilder sb = new StringBuilder();

		String rootDir = getRootDirectory();
		sb.append(rootDir);
		if (!(rootDir.endsWith("/") || rootDir.endsWith("\\"))) {
			sb.append(SystemUtils.FILE_SEPARATOR);
		}
		String baseDir = sb.toString();
		// Each '-' in the category becomes one directory level. The containment check below
		// rejects categories such as ".." that would climb out of the root.
		if (category.trim().length() > 0) {
			sb.append(StringUtils.replaceAll(category, "-", SystemUtils.FILE_SEPARATOR));
			sb.append(SystemUtils.FILE_SEPARATOR);
		}
		sb.append(DAILY_STORED_PATH_FORMAT.format(date));

		if (!isInsideDirectory(baseDir, sb.toString())) {
			throw new RuntimeException("Invalid category. [" + category + "]");
		}

		return sb.toString();
	}

	/**
	 * 영구보관 파일명 접두어<br>
	 * 기본값 : [실행MODE]_[category]_[등록년월일]_
	 * @param category 분류 문자열
	 * @param date 등록일
	 * @return 파일명 접두어
	 */
	protected String getDailyUploadFilePrefix(String category, Date date) {
		// Example: mode "dev", category "FRM001" on 2009-07-25 gives "DEV_FRM001_20090725_".
		return BaseUtils.getRuntimeMode().toUpperCase() + "_" + category + "_" + DAILY_FILE_PREFIX_FORMAT.format(date);
	}

	/**
	 * 임시 파일 저장 경로<br>
	 * 기본값 : [tempDirectory]/[category]/[등록년]/[등록월]/[등록일]
	 * @param category 분류 문자열
	 * @param date 등록일
	 * @return 경로명
	 */
	protected String getDailyTempFilePath(String category, Date date) {
		StringBuilder sb = new StringBuilder();

		String rootDir = getTempDirectory();
		sb.append(rootDir);
		if (!(rootDir.endsWith("/") || rootDir.endsWith("\\"))) {
			sb.append(SystemUtils.FILE_SEPARATOR);
		}
		String baseDir = sb.toString();
		if (category.trim().length() > 0) {
			sb.append(StringUtils.replaceAll(category, "-", SystemUtils.FILE_SEPARATOR));
			sb.append(SystemUtils.FILE_SEPARATOR);
		}
		sb.append(DAILY_STORED_PATH_FORMAT.format(date));

		if (!isInsideDirectory(baseDir, sb.toString())) {
			throw new RuntimeException("Invalid category. [" + category + "]");
		}

		return sb.toString();
	}

	/**
	 * 임시 파일명 접두어<br>
	 * 기본값 : [TempPrefix]_[실행MODE]_[category]_[등록년월일]_
	 * @param category 분류 문자열
	 * @param date 등록일
	 * @return 파일명 접두어
	 */
	protected String getDailyTempFilePrefix(String category, Date date) {
		// The TMP token marks temp files, and getFileFullName uses it to pick tempDirectory.
		// Example: "TMP_DEV_FRM001_20090725_".
		return TEMP_FILE_PREXFIX + "_" + BaseUtils.getRuntimeMode().toUpperCase() + "_" + category + "_" + DAILY_FILE_PREFIX_FORMAT.format(date);
	}

	/**
	 * 파일명으로 FullName 계산
	 * @param uploadedFileId uploadedFileId
	 * @return FullName
	 */
	protected String getFileFullName(String uploadedFileId) {
		// Rebuilds the stored path from the id alone, so the id layout must stay
		// [TMP_]MODE_CATEGORY_yyyyMMdd_rest, as produced by the prefix methods. Example:
		// "DEV_FRM-A_20090725_x" resolves to
		// [rootDirectory]/FRM/A/2009/07/25/DEV_FRM-A_20090725_x. With a leading TMP the temp
		// directory is used instead.
		List<String> tokens = StringUtils.stringToList(uploadedFileId, '_');
		// Fewer than four '_' tokens cannot hold mode, category and date, so the id is rejected
		// before any path is built.
		if (tokens == null || tokens.size() < 4) {
			throw new RuntimeException("Invalid upload file id. [" + uploadedFileId + "]");
		} else {
			boolean isTempFile = false;
			String runtimeMode = tokens.remove(0);
			if (TEMP_FILE_PREXFIX.equals(runtimeMode)) {
				isTempFile = true;
				runtimeMode = tokens.remove(0);
			}
			String category = tokens.remove(0);
			String dailyCode = tokens.remove(0);

			String rootDir = isTempFile ? getTempDirectory() : getRootDirectory();
			if (!(rootDir.endsWith("/") || rootDir.endsWith("\\"))) {
				rootDir += SystemUtils.FILE_SEPARATOR;
			}

			StringBuilder sb = new StringBuilder();

			sb.append(rootDir);

			if (category.trim().length() > 0) {
				sb.append(StringUtils.replaceAll(category, "-", SystemUtils.FILE_SEPARATOR));
				sb.append(SystemUtils.FILE_SEPARATOR);
			}
			int index = 0;
			// index advances inside each substring call, so the pieces are yyyy, MM and dd in
			// turn. A date code shorter than 8 characters yields fewer directory levels.
			if (dailyCode.length() >= 4) {
				sb.append(dailyCode.substring(index, index += 4));
				sb.append(SystemUtils.FILE_SEPARATOR);
			}
			if (dailyCode.length() >= 6) {
				sb.append(dailyCode.substring(index, index += 2));
				sb.append(SystemUtils.FILE_SEPARATOR);
			}
			if (dailyCode.length() >= 8) {
				sb.append(dailyCode.substring(index, index += 2));
				sb.append(SystemUtils.FILE_SEPARATOR);
			}

			sb.append(uploadedFileId);

			String fullName = sb.toString();
			// The id must be a bare file name and the result must resolve under the chosen root.
			// An id holding separators or ".." is rejected here rather than opened.
			if (!uploadedFileId.equals(new File(fullName).getName()) || !isInsideDirectory(rootDir, fullName)) {
				throw new RuntimeException("Invalid upload file id. [" + uploadedFileId + "]");
			}

			return fullName;
		}
	}

	/**
	 * 경로가 기준 디렉토리 하위에 있는지 확인
	 * @param baseDir 기준 디렉토리
	 * @param path 경로
	 * @return 하위 여부
	 */
	private static boolean isInsideDirectory(String baseDir, String path) {
		// Compares canonical paths, so ".." segments and symbolic links are resolved first. The
		// trailing separator on the prefix keeps "/file/perm2" from passing as inside
		// "/file/perm". An IOException counts as outside, which makes callers throw.
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * FullName 계산
	 * @param storedPath 보관경로
	 * @param filePrefix 파일명
	 * @return FullName
	 */
	protected String makeFileFullName(String storedPath, String filePrefix) {
		StringBuilder sb = new StringBuilder();

		sb.append(storedPath);
		if (!(storedPath.endsWith("/") || storedPath.endsWith("\\"))) {
			sb.append(SystemUtils.FILE_SEPARATOR);
		}
		sb.append(filePrefix);
		// The framework id and a random UUID follow the dated prefix, keeping names unique within
		// one daily directory. Example: prefix "DEV_FRM001_20090725_" gives
		// DEV_FRM001_20090725_[fwkId][uuid].
		sb.append(BaseUtils.getFwkId());
		sb.append(UUID.randomUUID().toString());

		return sb.toString();
	}

	/**
	 * 파일 생성
	 * @param fileFullName
	 * @return File
	 */
	protected File createFile(String fileFullName) {
		// Only the parent directories are created. The file itself appears when something writes
		// to it, and a failed mkdirs is not reported.
		File file = new File(fileFullName);
		mkdirs(file);
		return file;
	}

	/**
	 * Directory 생성
	 * @param file File
	 * @return 성공여부
	 */
	protected boolean mkdirs(File file) {
		// Returns false only when the parent is missing and cannot be created.
		if (file.exists()) {
			return true;
		} else {
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				return parent.mkdirs();
			} else {
				return true;
			}
		}
	}

	/**
	 * UploadedFile 객체 생성
	 * @param fileId fileId
	 * @param impl impl
	 * @return UploadedFile
	 */
	protected DefaultUploadedFile createUploadedFile(String fileId, File impl) {
		return new DefaultUploadedFile(fileId, impl);
	}

	/**
	 * UploadedFileReference 생성
	 * @param fi FileItem
	 * @param storedFile 저장파일
	 * @param status 상태
	 * @return UploadedFileReference
	 */
	protected UploadedFileReference createUploadedFileReference(FileItem fi, File storedFile, String status) {
		DefaultUploadedFileReference fr = new DefaultUploadedFileReference();

		fr.setFileId(storedFile.getName());
		fr.setFieldName(fi.getFieldName());
		fr.setOriginalFullName(fi.getName());
		fr.setSize(fi.getSize());
		fr.setContentType(fi.getContentType());
		fr.setStatus(status);

		return fr;
	}

	/**
	 * 문자열 byte size 를 long 으로 변환<br>
	 * ex) "100KB" -> 102400<br>
	 * ex) "150" -> 150
	 * @param str String
	 * @return long Size
	 */
	protected long getLongSize(String str) {
		if (str != null) {
			String s = str.toUpperCase();
			long multiplier = 1;
			int index;

			// Only the first unit found is used and anything after it is dropped; KB is tested
			// before MB and GB. Example: "100kb" gives 102400 and "10MB" gives 10485760, while
			// "1.5MB" or "10 MB" does not parse and gives -1.
			if ((index = s.indexOf("KB")) != -1) {
				multiplier = 1024;
				s = s.substring(0, index);
			} else if ((index = s.indexOf("MB")) != -1) {
				multiplier = 1024 * 1024;
				s = s.substring(0, index);
			} else if ((index = s.indexOf("GB")) != -1) {
				multiplier = 1024 * 1024 * 1024;
				s = s.substring(0, index);
			}

			try {
				return Long.valueOf(s) * multiplier;
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		return -1;
	}

	/**
	 * 문자열 byte size 를 int 으로 변환<br>
	 * ex) "100KB" -> 102400<br>
	 * ex) "150" -> 150
	 * @param str String
	 * @return int Size
	 */
	protected int getIntSize(String str) {
		if (str != null) {
			String s = str.toUpperCase();
			int multiplier = 1;
			int index;

			if ((index = s.indexOf("KB")) != -1) {
				multiplier = 1024;
				s = s.substring(0, index);
			} else if ((index = s.indexOf("MB")) != -1) {
				multiplier = 1024 * 1024;
				s = s.substring(0, index);
			} else if ((index = s.indexOf("GB")) != -1) {
				multiplier = 1024 * 1024 * 1024;
				s = s.substring(0, index);
			}

			try {
				// int multiplication wraps: "2GB" is 2 × 1073741824 = 2147483648, which becomes
				// -2147483648.
				return Integer.valueOf(s) * multiplier;
			} catch (NumberFormatException e) {
				return -1;
			}
		}

		return -1;
	}

	/************************************************************
	 * Temp 파일 삭제 기능
	 ********************************************************** */
	private void startupTempCleanScheduler() {
		TimerTask cleanSchedulerTask = new TimerTask() {
			public void run() {
				cleanOldTemp();
			}
		};

		Calendar calendar = Calendar.getInstance();
		// tempCleanScheduleTime is read as HHmm: the first two digits are the hour and the next
		// two the minute, so "0330" runs at 03:30. A null or shorter value throws here and stops
		// init.
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(getTempCleanScheduleTime().substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(getTempCleanScheduleTime().substring(2, 4)));
		calendar.set(Calendar.SECOND, 0);

		// new Timer() starts a non-daemon thread, which keeps running until destroy cancels it.
		_tempCleanScheduler = new Timer();
		// The first run is today at that time. If it has already passed, the task runs at once,
		// then every 24 × 60 × 60 × 1000 = 86,400,000 ms.
		_tempCleanScheduler.scheduleAtFixedRate(cleanSchedulerTask, calendar.getTime(), 24 * 60 * 60 * 1000l);
		
		log.info("Old temp file clean scheduler startup.");
	}

	private void cleanOldTemp() {
		log.info("Old temp file clean start.");

		File tempDir = new File(getTempDirectory());
		if (tempDir.exists()) {
			Calendar calendar = Calendar.getInstance();
			// The cutoff is now minus the retain days. Example: 3 days at 10:00 on the 25th
			// removes files last modified before 10:00 on the 22nd. Only files are deleted;
			// directories remain.
			calendar.add(Calendar.DATE, getTempCleanScheduleRetainDays() * -1);
			long baseTimeInMillis = calendar.getTimeInMillis();

			cleanTempFile(tempDir, baseTimeInMillis);
		}

		log.info("Old temp file clean finish.");
	}

	private void cleanTempFile(File file, long baseTimeInMillis) {
		if (file.isDirectory()) {
			// listFiles returns null when the directory cannot be read, and such directories are
			// skipped.
			File[] childs = file.listFiles();
			if (childs != null) {
				for (File child : childs) {
					cleanTempFile(child, baseTimeInMillis);
				}
			}
		} else if (file.isFile()) {
			if (file.lastModified() < baseTimeInMillis) {
				if (file.delete()) {
					log.debug("Old temp file '" + file.getAbsolutePath() + "' deleted.");
				} else {
					log.info("Old temp file '" + file.getAbsolutePath() + "' delete fail.");
				}
			}
		}
	}
}
