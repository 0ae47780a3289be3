package brariza.framework.core.data;

/**
 * 온라인 컨텍스트를 함께 싣고 다니는 객체 (SQL 파라미터 등).
 */
public interface IOnlineContextIncluded
{
	public IOnlineContext getOnlineContext();

	public void setOnlineContext(IOnlineContext onlineContext);
}
