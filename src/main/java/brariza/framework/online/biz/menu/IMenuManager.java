/*
 * Looks up a menu by id, in the default locale or a given one, and can be refreshed.
 */
package brariza.framework.online.biz.menu;

import java.util.Locale;

import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IRefresh;

public interface IMenuManager extends IRefresh, IFwkService {

	IMenu getMenu(String menuId);

	IMenu getMenu(String menuId, Locale locale);
}
