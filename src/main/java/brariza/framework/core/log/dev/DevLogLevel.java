/*
 * Defines a fixed, ordered set of log levels. Each level carries a numeric rank used for threshold
 * checks, a name that is matched without regard to case, and a display text returned by toString.
 * toLevel turns a configuration string into one of these levels.
 */
package brariza.framework.core.log.dev;

public final class DevLogLevel {
	public final static DevLogLevel TRACE = new DevLogLevel(10000, "TRACE", "TRACE");
	public final static DevLogLevel DEBUG = new DevLogLevel(20000, "DEBUG", "DEBUG");
	/**
	 * Display texts are padded to five characters so that columns line up, for example "INFO " and
	 * "OFF  ".
	 */
	public final static DevLogLevel INFO = new DevLogLevel(30000, "INFO", "INFO ");
	public final static DevLogLevel WARN = new DevLogLevel(40000, "WARN", "WARN ");
	public final static DevLogLevel ERROR = new DevLogLevel(50000, "ERROR", "ERROR");
	public final static DevLogLevel FATAL = new DevLogLevel(60000, "FATAL", "FATAL");
	public final static DevLogLevel OFF = new DevLogLevel(70000, "OFF", "OFF  ");

	String name;
	int lvl;
	String disp;

	DevLogLevel(int lvl, String name, String disp) {
		this.name = name;
		this.lvl = lvl;
		this.disp = disp;
	}

	/**
	 * Matches on name, ignoring case, and never on rank.
	 */
	public boolean equals(DevLogLevel l) {
		if (name != null && name.equalsIgnoreCase(l.name)) return true;
		else return false;
	}

	public boolean equals(String l) {
		if (name != null && name.equalsIgnoreCase(l)) return true;
		else return false;
	}

	public String getName() {
		return name;
	}

	public int getLvl() {
		return lvl;
	}

	public String toString() {
		return disp;
	}

	/**
	 * Checks the levels in rank order with case-insensitive matching. For example, "warn" gives
	 * WARN, while null, "verbose" or "off" all reach OFF. The writer then suppresses every level
	 * ranked below 70000.
	 */
	public static DevLogLevel toLevel(String level) {
		if (TRACE.equals(level)) return TRACE;
		if (DEBUG.equals(level)) return DEBUG;
		if (INFO.equals(level)) return INFO;
		if (WARN.equals(level)) return WARN;
		if (ERROR.equals(level)) return ERROR;
		if (FATAL.equals(level)) return FATAL;

		return OFF;
	}
}
