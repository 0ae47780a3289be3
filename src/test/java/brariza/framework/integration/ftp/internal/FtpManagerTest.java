/*
 * Tests the framework's FTP manager against an in-process MockFtpServer fake. The fake listens on
 * loopback, on a port the OS chooses, with an in-memory Unix file system. The two accounts start
 * in different home folders, / and /data, so paths are checked both from the root and from another
 * working folder. The registry starts only after the server is up, and each test opens its own
 * connection through the manager.
 */
package brariza.framework.integration.ftp.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.mockftpserver.core.command.Command;
import org.mockftpserver.core.command.CommandNames;
import org.mockftpserver.core.session.DefaultSession;
import org.mockftpserver.core.session.Session;
import org.mockftpserver.core.socket.ServerSocketFactory;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.command.MkdCommandHandler;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.integration.app.RegistryStarter;
import brariza.framework.integration.ftp.IFtpConnection;
import brariza.framework.integration.ftp.IFtpManager;

public class FtpManagerTest {

    /** An FTP server whose control and passive data sockets listen on loopback only. */
    static class LoopbackFtpServer extends FakeFtpServer {
        LoopbackFtpServer() {
            // Replaces the factory so that control sockets bind to the loopback address, with a
            // backlog of 50.
            serverSocketFactory = new ServerSocketFactory() {
                public ServerSocket createServerSocket(int port) throws IOException {
                    return new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
                }
            };
        }

        /** Refuses MKD of the root with 550, as a real server does; the fake one drops the session. */
        public void start() {
            setCommandHandler(CommandNames.MKD, new MkdCommandHandler() {
                protected void handle(Command command, Session session) {
                    // Compares the path after it is resolved against the session, not the raw
                    // argument, so any MKD that lands on the root gets 550.
                    if ("/".equals(getRealPath(session, command.getRequiredParameter(0)))) {
                        sendReply(session, 550);
                    } else {
                        // Other paths keep the fake's normal MKD behaviour.
                        super.handle(command, session);
                    }
                }
            });
            // The handler is set before super.start, so it is in place when sessions begin.
            super.start();
        }

        protected Session createSession(Socket socket) {
            Session session = super.createSession(socket);
            try {
                // The field is private to DefaultSession, so each new session gets the server's
                // factory by reflection. If the field is missing, createSession throws
                // IllegalStateException.
                Field f = DefaultSession.class.getDeclaredField("serverSocketFactory");
                f.setAccessible(true);
                f.set(session, serverSocketFactory);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return session;
        }
    }

    private static FakeFtpServer server;
    private static IFtpManager manager;

    @BeforeClass
    public static void start() throws InterruptedException {
        server = new LoopbackFtpServer();
        // Port 0 lets the OS pick a free port, which is read back later through
        // getServerControlPort.
        server.setServerControlPort(0);
        server.addUserAccount(new UserAccount("brariza", "secret", "/"));
        server.addUserAccount(new UserAccount("worker", "secret", "/data"));
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        // Only the root and /data/b.txt are seeded, so the tests start from one known file.
        fs.add(new DirectoryEntry("/"));
        fs.add(new FileEntry("/data/b.txt", "b"));
        server.setFileSystem(fs);
        server.start();
        // Waits until the server reports itself started before the registry and the tests use its
        // port.
        while (!server.isStarted()) {
            Thread.sleep(10);
        }
        RegistryStarter.start();
        manager = (IFtpManager) ComponentRegistry.lookup("nc.integration.IFtpManager");
    }

    @AfterClass
    public static void stop() {
        // The registry stops before the server, the reverse of the setup order.
        RegistryStarter.stop();
        server.stop();
    }

    @Test
    public void putGetListRenameAndDeleteOnTheServer() throws IOException {
        IFtpConnection conn = manager.getConnection("127.0.0.1", "brariza", "secret", server.getServerControlPort());
        try {
            // Non-ASCII text checks that put and get carry the bytes through unchanged.
            conn.put("/a.txt", new ByteArrayInputStream("안녕 FTP".getBytes("UTF-8")));
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            conn.get("/a.txt", got);
            assertEquals("안녕 FTP", got.toString("UTF-8"));
            // listNames on a file path returns only the bare name, not the full path.
            assertArrayEquals(new String[] {"a.txt"}, conn.listNames("/a.txt"));

            // the target folder is made first
            conn.rename("/a.txt", "/in/b.txt");
            // Listing /in right after the rename finds b.txt, so both the folder creation and the
            // move took effect.
            assertArrayEquals(new String[] {"b.txt"}, conn.listNames("/in"));

            conn.delete("/in/b.txt");
            // An emptied folder lists as a zero-length array, not null.
            assertEquals(0, conn.listNames("/in").length);
        } finally {
            conn.close();
        }
    }

    @Test
    public void renameAndMoveKeepAbsoluteTargetsFromAnotherWorkingFolder() {
        // worker starts in /data, so absolute targets must not be resolved under that folder.
        IFtpConnection conn = manager.getConnection("127.0.0.1", "worker", "secret", server.getServerControlPort());
        try {
            conn.rename("/data/b.txt", "/data/b2.txt");
            ((FtpConnection) conn).move("/data/b2.txt", "/data/sub/b3.txt");
            // move also creates the missing sub folder. It is reached through a cast because the
            // interface does not declare it.
            assertArrayEquals(new String[] {"b3.txt"}, conn.listNames("/data/sub"));
            // A /data/data folder would appear if the /data targets were treated as relative to
            // the working folder.
            assertFalse(server.getFileSystem().exists("/data/data"));
        } finally {
            conn.close();
        }
    }

    @Test
    public void refusedCommandsAndLoginsAreFtpExceptions() {
        IFtpConnection conn = manager.getConnection("127.0.0.1", "brariza", "secret", server.getServerControlPort());
        try {
            // A missing file on delete, a missing folder on changeWorkingDirectory and a wrong
            // password on login each surface as a FwkRuntimeException wrapping an FtpException.
            conn.delete("/none.txt");
            fail();
        } catch (FwkRuntimeException e) {
            assertEquals(FtpException.class, e.getCause().getClass());
        }
        try {
            conn.changeWorkingDirectory("/none");
            fail();
        } catch (FwkRuntimeException e) {
            assertEquals(FtpException.class, e.getCause().getClass());
        } finally {
            // Closes the connection whether or not changeWorkingDirectory throws.
            conn.close();
        }
        try {
            // No connection is returned here, so there is nothing to close.
            manager.getConnection("127.0.0.1", "brariza", "wrong", server.getServerControlPort());
            fail();
        } catch (FwkRuntimeException e) {
            assertEquals(FtpException.class, e.getCause().getClass());
        }
    }
}
