package brariza.framework.core.parameter;

import java.util.Locale;

import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IRefresh;

/**
 * <b>다국어 디비 Parameter Manager Interface</b>
 */
public interface ILocaleParamManager extends IRefresh, IFwkService
{
	/**
	 * 해당키와 로케일에 해당하는 하나의 파라미터 값을 가져온다.
	 * 
	 * @param key 파라미터 키
	 * @param locale 로케일
	 * @return 파라미터값. 해당하는 파라미터값이 없을경우 파라미터 매니저는 대신 null을 반환한다.
	 */
	public String getParam( String key, Locale locale );
	
	/**
	 * 파라미터 키와 디폴트 로케일(getDefaultLocale()) 해당하는 하나의 파라미터 값을 가져온다.
	 * 
	 * @param key 파라미터 키
	 * @return 파라미터값. 해당하는 파라미터값이 없을경우 파라미터 매니저는 대신 null을 반환한다.
	 */
	public String getParam( String key );
	
	/**
	 * 해당키와 로케일에 해당하는 파라미터가 있는지 여부를 확인한다.
	 * 
	 * @param key 파라미터 키
	 * @param locale 로케일
	 * @return 해당하는 파라미터가 있으면 true
	 */
	public boolean contains( String key, Locale locale );
	
	/**
	 * 해당키와 디폴트 로케일(getDefaultLocale())에 해당하는 파라미터가 있는지 여부를 확인한다.
	 * 
	 * @param key 파라미터 키
	 * @return 해당하는 파라미터가 있으면 true
	 */
	public boolean contains( String key );
}
