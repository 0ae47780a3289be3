package brariza.framework.core.parameter;

/**
 * <b>On Change Executor Interface</b>
 */
public interface IOnChangeExecutor
{
	/**
	 * CoreParameter Cache 상의 데이타 변경에 대한 후처리를 수행합니다.
	 *
	 * @param param_key
	 *            변경된 파라미터의 key
	 * @param param_value
	 *            변경된 파라미터의 value
	 */
	public void execute( String param_key, String param_value );
}
