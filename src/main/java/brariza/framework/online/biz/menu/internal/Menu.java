/*
 * Mutable menu bean filled by the SQL query mapping, whose setters derive extra state. The locale
 * code sets the Locale, the usable flag code sets the boolean, and setting a parent also registers
 * this menu among the parent's children. The loaders use that last effect to build the tree.
 */
package brariza.framework.online.biz.menu.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import brariza.framework.core.util.BaseUtils;
import brariza.framework.online.biz.menu.IMenu;

public class Menu implements IMenu {

	protected String id;
	protected String localeXd;
	protected Locale locale;
	protected IMenu parent;
	protected String parentId;
	protected String name;
	protected String useAbleFlagXd;
	protected boolean useAbleFlag;
	protected int displayIndex;

	protected String executeUrl;
	protected String executeTarget;

	protected String sourceFolder;
	protected String sourceFileName;

	/**
	 * Stays null until the first addChild, so getChildren returns null for a leaf rather than an
	 * empty list.
	 */
	protected List children;

	public int getDisplayIndex() {
		return displayIndex;
	}

	public String getExecuteTarget() {
		return executeTarget;
	}

	public String getExecuteUrl() {
		return executeUrl;
	}

	public String getId() {
		return id;
	}

	public String getSourceFileName() {
		return sourceFileName;
	}

	public String getSourceFolder() {
		return sourceFolder;
	}

	public Locale getLocale() {
		return locale;
	}

	public String getLocaleXd() {
		return localeXd;
	}

	public String getName() {
		return name;
	}

	public IMenu getParent() {
		return parent;
	}

	public String getParentId() {
		return parentId;
	}

	public String getUseAbleFlagXd() {
		return useAbleFlagXd;
	}

	public List getChildren() {
		return children;
	}

	public void setDisplayIndex(int displayIndex) {
		this.displayIndex = displayIndex;
	}

	public void setExecuteTarget(String executeTarget) {
		this.executeTarget = executeTarget;
	}

	public void setExecuteUrl(String executeUrl) {
		this.executeUrl = executeUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSourceFileName(String sourceFileName) {
		this.sourceFileName = sourceFileName;
	}

	public void setSourceFolder(String sourceFolder) {
		this.sourceFolder = sourceFolder;
	}

	public void setLocaleXd(String localeXd) {
		this.localeXd = localeXd;
		this.locale = BaseUtils.asLocale(localeXd);
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(IMenu parent) {
		this.parent = parent;
		// Each call adds this menu to the parent's children again, so calling it twice with the
		// same parent lists the child twice; a null parent only clears this side of the link.
		if (parent != null) {
			parent.addChild(this);
		}
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setUseAbleFlagXd(String useAbleFlagXd) {
		this.useAbleFlagXd = useAbleFlagXd;
		// Only the exact string "1" makes the menu usable; null, "0" or any other value leaves it
		// unusable.
		this.useAbleFlag = "1".equals(useAbleFlagXd);
	}

	public void addChild(IMenu child) {
		if (children == null) {
			children = new ArrayList();
		}
		children.add(child);
	}

	public boolean isUsable() {
		return useAbleFlag;
	}

	public String toString() {
		return "{id=" + getId() + ",name=" + getName() + "}";
	}
}
