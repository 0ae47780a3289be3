/*
 * Runs the JDK's built-in HttpServer on loopback, on a port the OS chooses, as the peer for
 * SimpleHttpClient.sendRecv. /echo replies with the request method and body, and /busy reads the
 * body and answers 503 with no body. Both tests share the server, which is stopped after them.
 */
package brariza.framework.integration.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SimpleHttpClientTest {

    private static HttpServer server;
    private static String base;

    @BeforeClass
    public static void startPeer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // answers "<method>:<body>"
        server.createContext("/echo", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // The body is decoded as UTF-8, so the echo matches only if the client encoded
                // with the charset it was given.
                byte[] reply = (ex.getRequestMethod() + ":" + new String(readAll(ex.getRequestBody()), "UTF-8")).getBytes("UTF-8");
                // The length is the byte count, not the character count, so multibyte text is not
                // cut short.
                ex.sendResponseHeaders(200, reply.length);
                OutputStream out = ex.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.createContext("/busy", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                // Drains the body before replying, so the client's write can complete.
                readAll(ex.getRequestBody());
                // -1 tells HttpExchange that the response has no body.
                ex.sendResponseHeaders(503, -1);
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopPeer() {
        server.stop(0);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[512];
        // Reads in 512-byte chunks until end of stream. An empty body gives an empty array.
        for (int n; (n = in.read(buf)) != -1;) {
            bytes.write(buf, 0, n);
        }
        return bytes.toByteArray();
    }

    @Test
    public void postsTheDataAndReturnsWhatThePeerSent() throws IOException {
        // The echo shows the data arrived by POST exactly as passed, with = and & and the
        // non-ASCII text not encoded any further.
        assertEquals("POST:주문=1&item=가방", SimpleHttpClient.sendRecv(base + "/echo", "주문=1&item=가방", "UTF-8"));
    }

    @Test
    public void statusOtherThan200IsAnIOException() {
        try {
            SimpleHttpClient.sendRecv(base + "/busy", "x", "UTF-8");
            fail();
        } catch (IOException e) {
            // The message must contain the status code. The message is also used as the
            // assertion's failure text.
            assertTrue(e.getMessage(), e.getMessage().contains("HTTP Response Code : 503"));
        }
    }
}
