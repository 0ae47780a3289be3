package brariza.framework.core.cache.internal;

import java.io.File;
import java.util.Iterator;

import brariza.framework.core.cache.ITimedResource;

/**
 * {@link ITimedResource}의 특정 URL을 지닌 단일 자원의 구현체
 */
public class SingleTimedResource implements ITimedResource {
	
	/**
	 * 직렬화 버전 UID
	 */
	private static final long serialVersionUID = 1779651549174840693L;

	/** 해당 파일의 URL */
	private String url = null;
	/** 해당 자원의 상태값 (0: 변경 없음, 1: 변경됨, 2: 삭제됨) */
	private int status = 0;
	/** 마지막 업데이트 시간 */
	private long lastUpdatedTime = -1;
	/** 마지막으로 watch한 시간 */
	private long lastWatchedTime = -1;

	/**
	 * 파라미터로 주어진 URL의 전체 경로를 사용한다.
	 * <br><br>※ 예제:<br>
	 * <pre>ITimedResource resource = new SingleTimedResource("/path/to/config/app.xml");</pre>
	 * @param url 파일의 전체 경로
	 */
	public SingleTimedResource(String url) {
		this.url = url;

		File file = new File(url);

		// lastModified returns 0 for a missing file. The next poll of a missing file then reports
		// status 2.
		this.lastUpdatedTime = file.lastModified();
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
		// The timestamp is re-read only when the url is unchanged. This absorbs any pending
		// change, so the next poll reports no change.
		if(this.url.equals(url)){
			File file = new File(url);
			this.lastUpdatedTime = file.lastModified();
			file = null;
		}
		this.url = url;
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
		// Returns null rather than an empty iterator. isMultiple returning false marks a single
		// resource.
		return null;
	}

	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public boolean hasBeenUpdated() {
		File file = new File(url);
		// Recorded before the checks, so a poll of a missing file is also timestamped.
		lastWatchedTime = System.currentTimeMillis();
		// Status is 2 for deleted, 1 for changed, 0 for unchanged. A status 4 set from outside is
		// overwritten on the next poll.
		if(!file.exists()){
			status = 2;
			return true;
		}
		// Compared by inequality, so a timestamp that moves backwards also counts as a change.
		if (file.lastModified() != this.lastUpdatedTime) {
			this.lastUpdatedTime = file.lastModified();
			status = 1;
			return true;
		}
		status = 0;
		return false;
	}

	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public boolean isMultiple() {
		return false;
	}
	
	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public int getStatus() {
		return this.status;
	}

	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public void setStatus(int status) {
		this.status = status;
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
	public void cleanUp() {
	}
	
	/*
	 * (Java Doc Comment 는 {@link ITimedResource} 를 참고한다)
	 */
	public long getLastWatchedTime() {
		return lastWatchedTime;
	}
}
