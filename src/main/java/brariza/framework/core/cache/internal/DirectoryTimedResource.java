package brariza.framework.core.cache.internal;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import brariza.framework.core.cache.ITimedResource;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.log.LogManager;

import org.apache.commons.logging.Log;

/**
 * {@link ITimedResource}의 특정 패턴을 지닌 디렉토리의 구현체
 */
public class DirectoryTimedResource implements ITimedResource {
	
	/**
	 * 직렬화 버전 UID
	 */
	private static final long serialVersionUID = 1779651549174840693L;
	
	/** 필터 */
	private FilenameFilter filter = null;
	/** 로그 */
	private Log log = LogManager.getFwkLog();
	/** 디렉토리 경로 */
	private String url = null;
	/** 마지막 업데이트 시간 */
	private long lastUpdatedTime = -1;
	/** resources 맵 */
	private Map<String, ITimedResource> resourcesMap = null;
	/** 마지막으로 Watch 된 시간 */
	private long lastWatchedTime = -1;

	/**
	 * 파라미터로 주어진 URL의 전체 경로를 사용한다.
	 * <br><br>※ 예제:<br>
	 * <pre>ITimedResource resource = new DirectoryTimedResource("/path/to/config/dir", filter);</pre>
	 * @param url URL 설정
	 * @param filter 디렉토리 내 파일 필터
	 */
	public DirectoryTimedResource(String url, FilenameFilter filter) {
		// The filter has to be set before setUrl, because setUrl lists the directory with it. A
		// null filter accepts every entry.
		this.filter = filter;

		setUrl(url);
	}
	
	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public long getLastUpdatedTime() {
		return this.lastUpdatedTime;
	}
	
	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public void setUrl(String url) {
		// A missing directory is created. It throws if creation fails or if the path exists but is
		// not a directory.
		File dir = new File(url);

		if (!dir.exists()) {
			if (!dir.mkdirs()) {
				throw new FwkRuntimeException("SKFS1053", new String[] { url });
			}
			else if (log.isInfoEnabled()) {
				log.info("Has made the directory : " + url);
			}
		}
		
		if (!dir.isDirectory()) throw new FwkRuntimeException("SKFS1054", new String[] { url });
		
		this.url = url;

		// list returns null on an I/O error, which is treated as an empty directory. The map is
		// rebuilt from scratch, so all earlier entries and their statuses are dropped.
		String[] fileNames = dir.list(this.filter);
		int len = (fileNames == null ? 0 : fileNames.length);
		this.resourcesMap = new HashMap<String, ITimedResource>(len);
		for (int i = 0; i < len; i++) {
			String configFileName = fileNames[i];
			ITimedResource resource = new SingleTimedResource(dir.getAbsolutePath() + File.separator + configFileName);
			// The key is the absolute path plus separator plus name. hasBeenUpdated builds its
			// lookup key the same way.
			this.resourcesMap.put(resource.getUrl(), resource);

		}
		this.lastUpdatedTime = dir.lastModified();
	}

	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public String getUrl() {
		return this.url;
	}
	
	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public Iterator<ITimedResource> getResources() {
		return this.resourcesMap.values().iterator();
	}

	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public boolean hasBeenUpdated() {
		// Polls every child and never stops early, so each child refreshes its own status and
		// timestamp. getStatus calls this method too, so reading the status also polls the disk
		// and may add entries.
		boolean result = false;
		File dir = new File(url);
		
		Iterator<ITimedResource> resources = this.resourcesMap.values().iterator();
		while (resources.hasNext()) {
			ITimedResource resource = resources.next();
			if (resource.hasBeenUpdated()) result = true;
		}
		
		String[] fileNames = dir.list(this.filter);
		if (fileNames != null) {
			for (int i = 0; i < fileNames.length; i++) {
				String configFileName = fileNames[i];
				String filePath = dir.getAbsolutePath() + File.separator + configFileName;
				ITimedResource resource = this.resourcesMap.get(filePath);
				if (resource == null) {
					ITimedResource newResource = new SingleTimedResource(filePath);
					// 새로 생긴 파일 상태
					newResource.setStatus(ITimedResource.RESOURCE_ADDED);
					// New files are flagged with status 4. Deleted files stay in the map with
					// status 2 until cleanUp runs. This put makes any iterator taken earlier from
					// getResources fail fast.
					this.resourcesMap.put(filePath, newResource);
					result = true;
				}
			}
		}
		
		this.lastUpdatedTime = dir.lastModified();
		lastWatchedTime = System.currentTimeMillis();
		return result;
	}

	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public boolean isMultiple() {
		return true;
	}
	
	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public boolean existes() {
		File file = new File(this.url);
		return file.exists();
	}
	
	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public int getStatus() {
		// 1: 변경됨, 0: 변경 없음
		if (hasBeenUpdated()) {
			return 1;
		}
		else {
			return 0;
		}
	}

	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public void setStatus(int status) {
		// 지원안됨
	}
	
	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public void cleanUp() {
		// Keys are collected first and removed afterwards, because removing while iterating keySet
		// throws ConcurrentModificationException.
		Iterator<String> keys = resourcesMap.keySet().iterator();
		List<String> deletedKeys = new ArrayList<String>();
		while(keys.hasNext()) {
			String key = keys.next();
			ITimedResource resource = resourcesMap.get(key);
			// 삭제된 파일 상태
			if (resource.getStatus() == ITimedResource.RESOURCE_REMOVED) {
				deletedKeys.add(key);
			}
		}
		
		Iterator<String> iter = deletedKeys.iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			resourcesMap.remove(key);
		}
	}
	
	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public long getLastWatchedTime() {
		return lastWatchedTime;
	}
}
