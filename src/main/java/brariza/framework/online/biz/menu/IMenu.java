/*
 * Read view of one menu entry in one locale, linked into a tree through its parent and a list of
 * IMenu children that addChild extends.
 */
package brariza.framework.online.biz.menu;

import java.util.List;
import java.util.Locale;

public interface IMenu {

	String getId();

	IMenu getParent();

	String getParentId();

	Locale getLocale();

	String getLocaleXd();

	String getName();

	String getUseAbleFlagXd();

	int getDisplayIndex();

	String getExecuteUrl();

	String getExecuteTarget();

	String getSourceFolder();

	String getSourceFileName();

	List getChildren(); // IMenu

	void addChild(IMenu child);

	boolean isUsable();

}
