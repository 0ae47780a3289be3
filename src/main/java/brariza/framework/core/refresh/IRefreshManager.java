package brariza.framework.core.refresh;

/**
 * <b>Framework Refresher Manager Interface</b>
 */
public interface IRefreshManager
{
	/**
	 * 컴포넌트, Parameter 등에 대한 갱신작업을 수행합니다.
	 */
	public void refresh( String tranxStr );
	
	/**
	 * 특정 컴포넌트에 대한 갱신작업을 수행합니다.
	 */
	public void refresh( String tranxStr , String componentID );

}
