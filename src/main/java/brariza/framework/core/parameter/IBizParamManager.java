/*
 * Contract for business parameters addressed by group ID and key, with refresh support and the
 * framework service lifecycle inherited from its parent interfaces.
 */
package brariza.framework.core.parameter;

import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IRefresh;

public interface IBizParamManager extends IRefresh, IFwkService {
	public boolean contains(String paramGroupId, String paramKey);
	
	public String getParam(String paramGroupId, String paramKey);

	/**
	 * 파라미터를 저장(없으면 추가, 있으면 변경)하고 해당 그룹의 캐시를 갱신한다.
	 */
	public void setParam(String paramGroupId, String paramKey, String paramValue, String paramName, String paramDesc);
}
