package brariza.framework.core.formatting;

import brariza.framework.core.check.IChecker;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.prototype.IRefresh;

/**
 * FormattingManager
 */
public interface IFormattingManager extends IRefresh, IChecker
{
	/**
	 * In DefaultFormattingManager this does nothing. The formatter map must be supplied through
	 * setFormatters before formatting starts.
	 */
	public void init();

	/**
	 * 포매터 수행
	 * 
	 * <pre>
	 * 수행될 포매터는 해당 데이터셋의 입력메타데이터에서 추출한다.
	 * 해당 JVM에 적재된 메타데이터에서 우선 함수ID기준으로 메소드메타데이터 추출후
	 * request IO 메타데이터를 추출한다.
	 * </pre>
	 * 
	 * @param oc the online context
	 * @param obj the value object
	 */
	public void inFormat(IOnlineContext oc, IValueObject obj) throws FormattingException;

	/**
	 * 포매터 수행
	 * 
	 * <pre>
	 * 수행될 포매터는 해당 데이터셋의 출력메타데이터에서 추출한다.
	 * 해당 JVM에 적재된 메타데이터에서 우선 함수ID기준으로 메소드메타데이터 추출후
	 * response IO 메타데이터를 추출한다.
	 * </pre>
	 * 
	 * @param oc the online context
	 * @param obj the value object
	 */
	public void outFormat(IOnlineContext oc, IValueObject obj) throws FormattingException;
}
