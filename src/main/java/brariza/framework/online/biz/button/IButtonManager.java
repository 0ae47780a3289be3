package brariza.framework.online.biz.button;

import java.util.Locale;

import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IRefresh;

/**
 * 버튼 관리자 ("nc.biz.IButtonManager").
 */
public interface IButtonManager extends IRefresh, IFwkService {

	/**
	 * 기본 로케일의 버튼.
	 */
	IButton getButton(String buttonId);

	/**
	 * @return 해당 로케일의 버튼. 없으면 null
	 */
	IButton getButton(String buttonId, Locale locale);
}
