package brariza.framework.online.biz.screen;

import java.util.Locale;

import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IRefresh;

/**
 * 화면 관리자 ("nc.biz.IScreenManager").
 */
public interface IScreenManager extends IRefresh, IFwkService {

	/**
	 * 기본 로케일의 화면.
	 */
	IScreen getScreen(String screenId);

	/**
	 * @return 해당 로케일의 화면. 없으면 null
	 */
	IScreen getScreen(String screenId, Locale locale);
}
