/*
 * Tests the TCP connection manager and pool against a loopback echo peer started in class setup.
 * The peer handles each accepted socket on its own daemon thread: it reads once, writes back ECHO:
 * plus what it read, and closes the socket. Every client connection therefore ends after one
 * exchange. meta builds the connection settings with a maximum of one, and call sends UTF-8 text
 * and decodes the reply the same way.
 */
package brariza.framework.integration.tcp.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.integration.app.RegistryStarter;
import brariza.framework.integration.tcp.ITCPConnection;
import brariza.framework.integration.tcp.ITCPConnectionManager;
import brariza.framework.integration.tcp.TCPConnectionMeta;

public class TCPConnectionManagerTest {

    private static ServerSocket peer;
    private static ITCPConnectionManager manager;

    @BeforeClass
    public static void start() throws IOException {
        // peer: on each connection reads one request, answers "ECHO:<request>" and closes it
        peer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Daemon threads let the JVM exit even though accept blocks. Closing peer in stop ends the
        // loop through an IOException.
        Thread acceptor = new Thread() {
            public void run() {
                try {
                    while (true) {
                        final Socket s = peer.accept();
                        Thread t = new Thread() {
                            public void run() {
                                try {
                                    byte[] b = new byte[256];
                                    // One read of up to 256 bytes is taken as the whole request,
                                    // which is enough for the short requests these tests send.
                                    int n = s.getInputStream().read(b);
                                    // n is -1 when the client closes without sending, and then
                                    // nothing is written back.
                                    if (n > 0) {
                                        s.getOutputStream().write(("ECHO:" + new String(b, 0, n, "UTF-8")).getBytes("UTF-8"));
                                    }
                                    s.close();
                                } catch (IOException e) {
                                    // client went away
                                }
                            }
                        };
                        t.setDaemon(true);
                        t.start();
                    }
                } catch (IOException e) {
                    // peer closed
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
        RegistryStarter.start();
        manager = (ITCPConnectionManager) ComponentRegistry.lookup(ITCPConnectionManager.COMPONENT_ID);
    }

    @AfterClass
    public static void stop() throws IOException {
        RegistryStarter.stop();
        peer.close();
    }

    private static TCPConnectionMeta meta(boolean pooling) {
        TCPConnectionMeta meta = new TCPConnectionMeta();
        meta.setHostName("127.0.0.1");
        meta.setPort(peer.getLocalPort());
        meta.setPooling(pooling);
        // With a maximum of one, a second borrow from the same pool has to wait, which the
        // full-pool test relies on.
        meta.setMax(1);
        return meta;
    }

    private static String call(ITCPConnection conn, String data) throws IOException {
        return new String(conn.call(data.getBytes("UTF-8")), "UTF-8");
    }

    @Test
    public void pooledCallReturnsWhatThePeerSentAndReconnectsAfterEndOfStream() throws IOException {
        manager.register("echo", meta(true));
        try {
            ITCPConnection conn = manager.getConnection("echo");
            // The peer closes after answering, so right after the call the connection reports that
            // it is not connected.
            assertEquals("ECHO:안녕", call(conn, "안녕"));
            assertFalse(conn.isConnected());
            manager.releaseConnection(conn);

            ITCPConnection again = manager.getConnection("echo");
            // With a maximum of one, the pool hands back the same object, and getConnection has
            // reconnected it, counting one reconnect.
            assertSame(conn, again);
            assertTrue(again.isConnected());
            assertEquals(1, again.getReconnectCount());
            assertEquals("ECHO:again", call(again, "again"));
            manager.releaseConnection(again);
        } finally {
            manager.unregister("echo");
        }
    }

    @Test
    public void namesAreRegisteredOnceAndUnpooledConnectionsCloseOnRelease() throws IOException {
        manager.register("direct", meta(false));
        try {
            try {
                manager.register("direct", meta(false));
                fail();
            } catch (RuntimeException e) {
                // A second register of the same name throws, with the name in brackets in the
                // message.
                assertEquals("PoolName[direct] already registered.", e.getMessage());
            }
            // isExist is false here even though direct was registered above and getConnection
            // below works.
            assertFalse(manager.isExist("direct"));
            ITCPConnection conn = manager.getConnection("direct");
            // An unpooled connection is connected when it is obtained and closed by
            // releaseConnection.
            assertTrue(conn.isConnected());
            manager.releaseConnection(conn);
            assertFalse(conn.isConnected());
        } finally {
            manager.unregister("direct");
        }
        try {
            // After unregister the name is unknown again, and the message says so.
            manager.getConnection("direct");
            fail();
        } catch (RuntimeException e) {
            assertEquals("PoolName[direct] is not registered.", e.getMessage());
        }
    }

    @Test
    public void fullPoolGivesNoConnectionWithinTheTimeout() {
        // The pool is built directly, outside the manager, so destroyAll in finally is what closes
        // it.
        TCPConnectionPool pool = new TCPConnectionPool("full", meta(true), null);
        try {
            // The first borrow takes the only slot and is never released. The second waits for the
            // timeout of 100 and then throws.
            pool.getConnection(100);
            try {
                pool.getConnection(100);
                fail();
            } catch (RuntimeException e) {
                assertEquals("Can not get free TCPConnection.", e.getMessage());
            }
        } finally {
            pool.destroyAll();
        }
    }
}
