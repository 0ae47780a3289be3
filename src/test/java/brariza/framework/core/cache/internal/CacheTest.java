/*
 * Exercises the cache layer of the started program: lookups through the code and label managers
 * fill their caches, which then show up in the text report of CacheManageCommand and in the JMX
 * summaries, and refreshing the label cache empties it until the next lookup. A separate test
 * drives a TimedResourceWatcher over a temporary directory and collects the file statuses its
 * observer receives.
 */
package brariza.framework.core.cache.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import brariza.framework.core.prototype.IRefresh;
import brariza.framework.core.cache.ICache;
import brariza.framework.core.cache.ICacheManager;
import brariza.framework.core.cache.ITimedResource;
import brariza.framework.core.cache.ITimedResourceObserver;
import brariza.framework.core.code.ICodeManager;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.label.ILabelManager;
import brariza.framework.integration.app.RegistryStarter;
import brariza.framework.online.channel.core.command.CacheManageCommand;
import brariza.framework.online.channel.core.internal.DefaultRequestContext;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The started program's caches, listed by CacheManageCommand and over JMX by the cache data view manager,
 * cleared through the cache manager; the timed resource watcher.
 */
public class CacheTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * As a class rule it wraps the whole class, so every test here works on the same started
	 * program and its caches.
	 */
	@ClassRule
	public static final RegistryStarter REGISTRY = new RegistryStarter();

	private static String cacheReport() throws Exception {
		// Runs the command with a request context that carries only the id "cache" and no view
		// map, and takes the report from the "text" field of the returned data set.
		IDataSet result = (IDataSet) new CacheManageCommand().execute(new DefaultRequestContext("cache", null, null, null, null), null).getBizData();
		return result.getField("text");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> summary(String cacheId) throws Exception {
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("brariza:type=core,name=CacheDataViewManager");
		// getSummaryAll returns one map per cache; the map whose "id" matches is returned, or null
		// when no cache has that id.
		for (Map<String, String> each : (List<Map<String, String>>) server.invoke(name, "getSummaryAll", null, null)) {
			if (cacheId.equals(each.get("id"))) return each;
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> readData(String fileId, int offset) throws Exception {
		// Reads up to 4096 bytes of the "code" cache data from the offset; the first call passes a
		// null file id, and later calls pass the fileId returned with the previous chunk.
		return (Map<String, Object>) ManagementFactory.getPlatformMBeanServer().invoke(
				new ObjectName("brariza:type=core,name=CacheDataViewManager"), "readData", new Object[] { "code", fileId, offset, 4096 },
				new String[] { "java.lang.String", "java.lang.String", "int", "int" });
	}

	@Test
	public void cachesAreListedAndCleared() throws Exception {
		// The code and label lookups come first so that both caches hold entries when the report
		// and summaries are read.
		ICodeManager codeManager = (ICodeManager) ComponentRegistry.lookup("nc.core.ICodeManager");
		assertEquals(9, codeManager.getCodes("SKF0311").size());
		ILabelManager labelManager = (ILabelManager) ComponentRegistry.lookup("nc.core.ILabelManager");
		assertEquals("이름", labelManager.getLabel("LBL_NAME").getName());

		String report = cacheReport();
		assertTrue(report, report.matches("(?s).*\\| 코드 +\\| code +\\| 1 +\\| 1 +\\| 0 +\\|.*"));
		assertTrue(report, report.matches("(?s).*\\| label +\\| 1 +\\|.*"));
		assertTrue(report, report.contains("| centerCut   |"));
		assertEquals("18", summary("code").get("count"));
		assertEquals("true", summary("code").get("mapping"));

		Map<String, Object> chunk = readData(null, 0);
		String data = new String((byte[]) chunk.get("bytes"), 0, (Integer) chunk.get("length"));
		assertTrue(data, data.startsWith("GROUP,LOCALE,ID,VALUE\nSKF0311,en_US,code,Code\nSKF0311,ko_KR,code,코드\n"));
		// A read from the offset just past the first chunk is expected to give length -1, so the
		// whole content fit in that one chunk.
		assertEquals(-1, readData((String) chunk.get("fileId"), data.getBytes().length).get("length"));

		((IRefresh) ComponentRegistry.lookup("nc.core.ICacheManager")).refresh("label");
		// After the refresh the label cache is empty in both the report and the JMX summary; the
		// next lookup, here for Locale.US, loads the label again.
		assertTrue(cacheReport().matches("(?s).*\\| label +\\| 0 +\\|.*"));
		assertEquals("0", summary("label").get("count"));
		assertEquals("Name", labelManager.getLabel("LBL_NAME", java.util.Locale.US).getName());
	}

	@Test
	public void theDefaultCacheIsThereAndHoldsWhatIsPut() {
		ICache cache = ((ICacheManager) ComponentRegistry.lookup("nc.core.ICacheManager")).getDefaultCache();
		cache.put("k", "v");
		assertEquals("v", cache.get("k"));
	}

	@Test
	public void watcherReportsNewChangedAndDeletedFilesOfADirectory() throws Exception {
		File dir = tmp.newFolder("conf");
		File kept = new File(dir, "a.xml");
		Files.write(kept.toPath(), "1".getBytes());
		File gone = new File(dir, "b.xml");
		Files.write(gone.toPath(), "2".getBytes());
		final List<Integer> statuses = new ArrayList<Integer>();
		// Zero delay and a 20 ms interval make the watcher check the directory soon and often,
		// well within the five-second wait below.
		TimedResourceWatcher watcher = new TimedResourceWatcher();
		watcher.setDelay(0);
		watcher.setInterval(20);
		watcher.init();
		try {
			watcher.register(new ITimedResourceObserver() {
				public void resourceUpdated(ITimedResource resource) {
					// The list is locked because the watcher calls back on its own thread while
					// the test thread waits on the same list.
					synchronized (statuses) {
						for (java.util.Iterator<ITimedResource> it = resource.getResources(); it.hasNext();) {
							ITimedResource each = it.next();
							if (each.getStatus() != ITimedResource.RESOURCE_NOT_UPDATED) statuses.add(each.getStatus());
						}
						resource.cleanUp();
						statuses.notifyAll();
					}
				}
			}, new DirectoryTimedResource(dir.getPath(), null));

			// Moving the kept file's time back 10 seconds makes it count as changed, next to the
			// deleted b.xml and the new c.xml.
			kept.setLastModified(kept.lastModified() - 10000);
			gone.delete();
			Files.write(new File(dir, "c.xml").toPath(), "3".getBytes());
			// wait releases the lock so the observer can add statuses; the loop ends after three
			// statuses or five seconds, whichever comes first.
			synchronized (statuses) {
				long until = System.currentTimeMillis() + 5000;
				while (statuses.size() < 3 && System.currentTimeMillis() < until) statuses.wait(100);
			}
		} finally {
			watcher.destroy();
		}
		// Sorting makes the check independent of the order in which the three files are reported.
		java.util.Collections.sort(statuses);
		assertEquals("[1, 2, 4]", statuses.toString());
	}
}
