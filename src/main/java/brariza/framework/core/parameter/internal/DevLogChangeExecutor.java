package brariza.framework.core.parameter.internal;

import brariza.framework.core.log.ILog4jManager;
import brariza.framework.core.parameter.IOnChangeExecutor;

/**
 * <b> CoreParameter Cache 상의 개발자용 로그의 레벨 변동에 대한 후처리를 담당하는 Executor </b>
 */
public class DevLogChangeExecutor implements IOnChangeExecutor
{
	protected ILog4jManager log4jManager = null;
	
	public DevLogChangeExecutor()
	{
	}
	
	public void setLog4jManager( ILog4jManager log4jManager )
	{
		this.log4jManager = log4jManager;
	}
	
	/**
	 * The key is ignored; the new value becomes the level of the "__devlog" logger.
	 */
	public void execute( String key, String value )
	{
		log4jManager.updateLogLevel( "__devlog", value );
	}
}
