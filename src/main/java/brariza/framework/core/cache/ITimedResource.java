package brariza.framework.core.cache;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 주기적으로 변경사항을 체크할 리소스 객체에서 사용하는 인터페이스
 */
public interface ITimedResource extends Serializable {
	
	/**
	 * Codes for getStatus and setStatus. An observer reads the code in resourceUpdated to tell
	 * what happened. 0 means the last check found no change.
	 */
	public static final int RESOURCE_NOT_UPDATED = 0;
	
	public static final int RESOURCE_UPDATED = 1;
	
	public static final int RESOURCE_REMOVED = 2;
	
	/**
	 * Distinct from RESOURCE_ADDED, so an observer can tell a returning resource from a new one.
	 */
	public static final int RESOURCE_RECOVERED = 3;
	
	public static final int RESOURCE_ADDED = 4;
	
	/**
	 * URI 리소스를 반환한다.
	 * 
	 * @return
	 */
	public String getUrl();
	
	/**
	 * 리소스의 최종 수정시간을 반환한다.
	 * 
	 * @return
	 */
	public long getLastUpdatedTime();
	
	/**
	 * 리소스가 반영되었는지 여부를 반환한다.
	 * 
	 * @return
	 */
	public boolean existes();
	
	/**
	 * 최종 업데이트 시간이 이전 시간과 변화가 있는지를 체크하고 업데이트를 진행한다.
	 * 
	 * @return
	 */
	public boolean hasBeenUpdated();
	
	/**
	 * 리소스가 여러 개의 실제 파일로 구성되었는지 여부를 반환한다.
	 * 
	 * @return
	 */
	public boolean isMultiple();
	
	/**
	 * 리소스가 여러 개의 실제 파일로 구성된 경우, 각 파일 단위로 리소스 객체를 반환할 수 있어야 한다.
	 * 
	 * @return 해당 리소스가 여러 개의 실제 파일로 구성되었을 경우, 배열 형태의 리소스 목록을 가져온다.
	 */
	public Iterator<ITimedResource> getResources();
	
	/**
	 * 현재 자원의 업데이트 상태 정보를 반환한다.
	 * 
	 * @return
	 */
	public int getStatus();
	
	/**
	 * 리소스의 상태정보를 설정한다.
	 * 
	 * @param status
	 */
	public void setStatus(int status);
	
	/**
	 * 리소스를 정리(Cleanup)한다.
	 */
	public void cleanUp();
	
	/**
	 * 최종 접근시간을 반환한다.
	 * 
	 * @return
	 */
	public long getLastWatchedTime();

}
