package brariza.framework.core.message.internal;

import java.text.MessageFormat;
import java.util.Locale;

import brariza.framework.core.message.IMessage;
import brariza.framework.core.util.BaseUtils;

/**
 * 메시지 정보 저장을 위한 클래스
 *
 * @FrameworkClass
 */
public class Message implements IMessage {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8558282094678289326L;

	/**
	 * id(PK)
	 */
	protected String id;

	/**
	 * name
	 */
	protected String name;

	/**
	 * localeXd(PK)
	 */
	protected String localeXd;

	/**
	 * locale
	 */
	protected Locale locale;

	/**
	 * reason
	 */
	protected String reason;

	/**
	 * remark
	 */
	protected String remark;

	/**
	 * messageTypeXd
	 */
	protected String messageTypeXd;

	/**
	 * @return the id
	 */
	public String getId() {
		return this.id;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return the name
	 */
	public String getName(Object[] params) {
		// Formatting happens only when both name and params are non-null. For example, "Value {0}
		// too large" with {"10"} gives "Value 10 too large". When formatting happens,
		// MessageFormat treats single quotes in name as quoting.
		String result = name;
		if (name != null && params != null)
			result = MessageFormat.format(name, params);
		return result;
	}

	/**
	 * @return the localeXd
	 */
	public String getLocaleXd() {
		return this.localeXd;
	}

	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		return this.locale;
	}

	/**
	 * @return the reason
	 */
	public String getReason() {
		return this.reason;
	}

	/**
	 * @return the remark
	 */
	public String getRemark() {
		return this.remark;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param localeXd the localeXd to set
	 */
	public void setLocaleXd(String localeXd) {
		this.localeXd = localeXd;
		// locale is derived here and nowhere else, and the manager keys its per-locale maps by
		// getLocale(). localeXd must therefore be set through this setter.
		this.locale = BaseUtils.asLocale(localeXd);
	}

	/**
	 * @param reason the reason to set
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * @param messageTypeXd the messageTypeXd to set
	 */
	public void setMessageTypeXd(String messageTypeXd) {
		this.messageTypeXd = messageTypeXd;
	}

	/**
	 * @return the messageTypeXd
	 */
	public String getMessageTypeXd() {
		return messageTypeXd;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return "(" + id + ":" + name + ":" + localeXd + ")";
	}
}
