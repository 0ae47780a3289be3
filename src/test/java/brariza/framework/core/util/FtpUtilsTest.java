/*
 * Starts a FakeFtpServer with one account and an /upload directory, bound to loopback on a free
 * port, then drives FtpUtils through login, put, list, get, remove, logout and disconnect in that
 * order. The listings after put and after remove show the server-side effect of each step. Because
 * list and the relative name in get find report.txt after the put into /upload, the test expects
 * put to leave the working directory there.
 */
package brariza.framework.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.commons.net.ftp.FTPFile;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.core.socket.ServerSocketFactory;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * FtpUtils against an FTP server on loopback: a file put, listed, fetched back and removed.
 */
public class FtpUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private FakeFtpServer server;

	@After
	public void stop() {
		// Runs after each test so the server's port and thread are released.
		server.stop();
	}

	@Test
	public void fileIsPutListedFetchedAndRemoved() throws Exception {
		// The instance initializer replaces serverSocketFactory so the control socket binds only
		// to the loopback address, with a backlog of 50.
		server = new FakeFtpServer() {
			{
				serverSocketFactory = new ServerSocketFactory() {
					public ServerSocket createServerSocket(int port) throws IOException {
						return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
					}
				};
			}
		};
		// Port 0 lets the operating system choose a free port; the real one is read back through
		// getServerControlPort once the server has started.
		server.setServerControlPort(0);
		server.addUserAccount(new UserAccount("brariza", "secret", "/"));
		UnixFakeFileSystem fs = new UnixFakeFileSystem();
		fs.add(new DirectoryEntry("/upload"));
		server.setFileSystem(fs);
		// The following loop polls isStarted every 10 ms before any client connects.
		server.start();
		while (!server.isStarted()) Thread.sleep(10);

		File local = tmp.newFile("report.txt");
		// Non-ASCII text written as UTF-8 checks that the content survives the upload and download
		// unchanged.
		Files.write(local.toPath(), "보고서".getBytes("UTF-8"));
		FtpUtils ftp = new FtpUtils("127.0.0.1", server.getServerControlPort(), "brariza", "secret", "UTF-8");
		assertTrue(ftp.login("brariza", "secret"));
		ftp.put(local.getPath(), "/upload");
		FTPFile[] files = ftp.list();
		assertEquals(1, files.length);
		assertEquals("report.txt", files[0].getName());

		// The copy directory does not exist yet, so get returning true and the file then being
		// readable show that get creates missing parent directories.
		File back = new File(tmp.getRoot(), "copy/report.txt");
		assertTrue(ftp.get("report.txt", back.getPath()));
		assertEquals("보고서", new String(Files.readAllBytes(back.toPath()), "UTF-8"));

		ftp.remove("report.txt");
		assertEquals(0, ftp.list().length);
		assertTrue(ftp.logout());
		ftp.disconnect();
	}
}
