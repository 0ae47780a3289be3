package brariza.framework.core.parameter;

import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IRefresh;

public interface IBizParamManager extends IRefresh, IFwkService {
	public boolean contains(String paramGroupId, String paramKey);
	
	public String getParam(String paramGroupId, String paramKey);
}
