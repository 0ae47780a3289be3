/*
 * Builds a private framework home under target, compiles the component and biz unit classes into
 * its env/dynamic/classes directory at test time, and starts the program on that home so the
 * component loads only from there. The test calls the unit through the dynamic service filter
 * chain, then recompiles the unit with a new answer prefix and moves the component file's
 * modification time forward. It waits until the load manager hands out a new component object that
 * answers with the new prefix.
 */
package brariza.framework.core.component.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Date;

import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

import brariza.framework.core.component.IBizClassLoadManager;
import brariza.framework.core.data.DataSet;
import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.OnlineContext;
import brariza.framework.core.data.RuntimeContext;
import brariza.framework.core.data.Transaction;
import brariza.framework.core.data.user.UserInfo;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.service.filter.IServiceFilterChain;
import brariza.framework.core.service.filter.IServiceFilterManager;
import brariza.framework.integration.app.RegistryStarter;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts the program with a dynamic component (env/dynamic of a copied home, classes compiled here and not on the
 * test classpath) and calls DYN0001 through nc.service.DynamicServiceFilterManager and nc.core.IBizClassLoadManager;
 * then replaces the biz unit class and touches the component file (hot deploy).
 */
public class DynamicBizComponentTest {
	private static final String FQID = "dyn.DynSample";
	private static final String COMP_SRC = "package brariza.dyn.sample;\n"
			+ "public class DynSample extends brariza.framework.core.biz.dynamic.AbsDynamicBizComp {\n"
			+ "	public String getFqId() { return componentMeta.getFqId(); }\n}\n";
	/**
	 * String.format fills %s with a version tag, so the answer reads tag, colon, then field q,
	 * e.g. v1:42 for q = 42.
	 */
	private static final String UNIT_SRC = "package brariza.dyn.sample.biz;\n"
			+ "import brariza.framework.core.data.*;\n"
			+ "public class DynUnit extends brariza.framework.core.biz.AbsBizUnit {\n"
			+ "	public IDataSet answer(IDataSet req, IOnlineContext ctx) {\n"
			+ "		IDataSet res = new DataSet();\n"
			+ "		res.putField(\"answer\", \"%s:\" + req.getField(\"q\"));\n"
			+ "		res.putField(\"depth\", String.valueOf(ctx.getRuntimeContext().getMethodCallDepth()));\n"
			+ "		return res;\n	}\n}\n";

	private static String savedHome;
	private static File dynDir;

	@BeforeClass
	public static void start() throws IOException {
		// The old home is kept so that stop can restore the property for later tests.
		savedHome = System.getProperty("BRARIZA_HOME");
		File home = new File("target/dynamic-home");
		// Deleting first clears classes and files left by an earlier run.
		FileUtils.deleteDirectory(home);
		FileUtils.copyDirectory(new File(savedHome), home);
		// dynDir must be set before compile runs, because compile writes under it.
		dynDir = new File(home, "env/dynamic");
		FileUtils.copyDirectory(new File("src/test/resources/dynamic"), dynDir);
		compile("brariza.dyn.sample.DynSample", COMP_SRC);
		compile("brariza.dyn.sample.biz.DynUnit", String.format(UNIT_SRC, "v1"));
		// The property is switched after both classes compile and before start, so the program
		// reads the copied home.
		System.setProperty("BRARIZA_HOME", home.getAbsolutePath());

		RegistryStarter.start();
	}

	@AfterClass
	public static void stop() {
		RegistryStarter.stop();
		System.setProperty("BRARIZA_HOME", savedHome);
	}

	private static void compile(String className, final String source) {
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// The source is kept in memory; the URI only names the file, with the package path and
		// class name that javac expects.
		JavaFileObject file = new SimpleJavaFileObject(URI.create("string:///" + className.replace('.', '/') + ".java"),
				JavaFileObject.Kind.SOURCE) {
			public CharSequence getCharContent(boolean ignoreEncodingErrors) {
				return source;
			}
		};
		File classes = new File(dynDir, "classes");
		classes.mkdirs();
		// Compiling against the test classpath lets the sources see the framework classes; a
		// compile error makes call return false and fails the test.
		assertTrue(javac.getTask(null, null, null, Arrays.asList("-d", classes.getPath(), "-classpath",
				System.getProperty("java.class.path")), null, Arrays.asList(file)).call());
	}

	private IDataSet call(IBizClassLoadManager manager, IOnlineContext ctx) throws Exception {
		IServiceFilterChain chain = ((IServiceFilterManager) ComponentRegistry.lookup("nc.service.DynamicServiceFilterManager"))
				.getFilterChain("DYN0001");
		// The chain is told to invoke method answer on the component object the manager holds now,
		// so a reloaded instance is picked up.
		chain.setInvocationInfo("REQ-1", "DYN0001", manager.getComponentObject(FQID), FQID, "answer");
		IDataSet request = new DataSet();
		request.putField("q", "42");
		return (IDataSet) chain.doFilter(request, ctx);
	}

	@Test
	public void callsTheUnitThroughFilterAndInterceptorAndReloadsItsNewClass() throws Exception {
		IBizClassLoadManager manager = (IBizClassLoadManager) ComponentRegistry.lookup("nc.core.IBizClassLoadManager");
		IOnlineContext ctx = new OnlineContext(new Transaction("REQ-1", "DYN0001", false, new Date()), new UserInfo(),
				new RuntimeContext(FQID, "DynUnit", "answer"), null, null);

		IDataSet response = call(manager, ctx);
		assertEquals("v1:42", response.getField("answer"));
		// LoggingBizUnitMethodInterceptor raises the depth around the call; LogFilter marks the response
		assertEquals("1", response.getField("depth"));
		// After the call, the depth on the shared context is back to 0.
		assertEquals(0, ctx.getRuntimeContext().getMethodCallDepth());
		assertEquals("log", response.getField("LogFilter"));
		Object first = manager.getComponentObject(FQID);

		compile("brariza.dyn.sample.biz.DynUnit", String.format(UNIT_SRC, "v2"));
		File component = new File(dynDir, "DynSample.component");
		// Moving the time 5 seconds forward marks the component file as changed for the reload
		// check.
		component.setLastModified(component.lastModified() + 5000);
		long until = System.currentTimeMillis() + 20000;
		// Polls every 200 ms for up to 20 seconds until the manager returns an object other than
		// the one before the change.
		while (manager.getComponentObject(FQID) == first && System.currentTimeMillis() < until) {
			Thread.sleep(200);
		}
		assertNotSame(first, manager.getComponentObject(FQID));
		assertEquals("v2:42", call(manager, ctx).getField("answer"));
	}
}
