package brariza.framework.core.data;

import java.io.Serializable;

/**
 * 서비스 호출 구분 정보: 호출 유형(1 EJB, 2 POJO, 3 DB)과 서비스 id.
 */
public interface IRuntimeCallStack extends Serializable
{
	public int getServiceType();

	public String getService();
}
