package brariza.framework.core.monitor;

/**
 * Thread manager long running(critical timeout) callback interface.<br>
 *
 */
public interface IThreadManagerListener {

	/** Executes when long running */
	void performed(IThreadManager.IThreadInfo[] ti);
}
