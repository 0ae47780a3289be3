package brariza.framework.core.log.impl;

import brariza.framework.core.log.AuditManager;
import brariza.framework.core.log.ILog;

/**
 * 로그 종류(AccessLog, BizLayerLog ...)의 공통 추상 클래스.
 * 
 * <p>
 * 로깅 가능 상태를 가지며, {@link #getId()} 로 AuditManager 에 등록될 구분자를 정한다.
 * 설정(config/component)에서 생성된 로그는 {@link #init()} 으로 AuditManager 에 등록된다.
 * </p>
 */
public abstract class AbsLog implements ILog {

	/**
	 * 로깅 가능 상태. 기본 생성자로 만든 로그는 기록한다.
	 */
	private final boolean enabled;

	/**
	 * 기본 생성자 - 로깅 가능
	 */
	public AbsLog() {
		this(true);
	}

	/**
	 * 생성자 - 로깅 가능 상태 설정
	 * 
	 * @param enabled 로깅가능상태
	 */
	public AbsLog(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return 로깅가능상태
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * AuditManager 에 이 로그를 {@link #getId()} 로 등록한다. 같은 구분자의 이전 로그는 대체된다.
	 */
	public void init() {
		AuditManager.register(this);
	}
}
