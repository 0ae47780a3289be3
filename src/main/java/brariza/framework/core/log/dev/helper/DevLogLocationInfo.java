package brariza.framework.core.log.dev.helper;

/**
 * class DevLogLocationInfo
 */
public class DevLogLocationInfo {

	/**
	 * the full project location info includes file name and line number
	 */
	private String fullLocation;
	/**
	 * class name
	 */
	private String className;
	/**
	 * method name
	 */
	private String methodName;
	/**
	 * file name
	 */
	private String fileName;
	/**
	 * line number
	 */
	private int lineNo;

	/**
	 * @param t Throwable
	 * @param fqnOfCallingClass FQN of calling class
	 */
	public DevLogLocationInfo(Throwable t, String fqnOfCallingClass) {
		// A null Throwable leaves every field unset, and getFullLocation returns null.
		if (t == null) {
			return;
		}

		// The trailing dot keeps "a.B" from matching frames of "a.BC".
		if (!fqnOfCallingClass.endsWith(".")) {
			fqnOfCallingClass += ".";
		}

		StackTraceElement[] stes = t.getStackTrace();
		if (stes != null) {
			boolean exist = false;
			// Skips frames until it reaches the calling class's own frames. The first frame after
			// that run is recorded as the caller. If no such frame exists, nothing is set.
			for (StackTraceElement ste : stes) {
				String buff = ste.getClassName()+"."+ste.getMethodName();
				if (buff.startsWith(fqnOfCallingClass)) {
					exist = true;
				} else if (exist) {
					className = ste.getClassName();
					methodName = ste.getMethodName();
					fileName = ste.getFileName();
					lineNo = ste.getLineNumber();
					fullLocation = ste.toString();
					return;
				}
			}
		}
	}

	/**
	 * @return the full project location info
	 */
	public String getFullLocation() {
		return fullLocation;
	}

}
