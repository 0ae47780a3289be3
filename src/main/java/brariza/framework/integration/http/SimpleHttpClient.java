package brariza.framework.integration.http;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * <pre>
 * HTTP 질의,응답을 위한 Utility 클래스 : 응답결과를 리턴한다.
 * </pre>
 *
 */
public final class SimpleHttpClient {

    /**
     * Read buffer size.
     */
    private static final int BUF_LEN = 2048;

    /**
     * Static utility only; the private constructor prevents instances.
     */
    private SimpleHttpClient() {
    }

    /**
     * <pre>
     * HTTP 요청을 전달하고 응답을 처리한다.
     * </pre>
     *
     * @param httpURL
     *            URL 정보
     * @param data
     *            전송할 데이터
     * @param encoding
     *            사용할 인코딩
     * @return 리턴 값
     * @throws IOException
     *             IO 예외
     */
    public static String sendRecv(String httpURL, String data, String encoding) throws IOException {
        HttpURLConnection con = null;
        byte[] bRecvBuffer = null;
        try {
            URL url = new URL(httpURL);
            con = (HttpURLConnection) url.openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.connect();
            // The body has to be written before getResponseCode(), because reading the code
            // completes the request. An unsupported encoding raises an IOException, which is
            // handled below like any other.
            send(con, data.getBytes(encoding));
            int resCode = con.getResponseCode();
            // Only 200 is accepted. Any other status, including other 2xx codes, becomes an
            // IOException, and the catch block disconnects.
            if (resCode != 200) {
                throw new IOException("ERROR : Communication Error\n" + "HTTP Response Code : " + resCode);
            }
            bRecvBuffer = read(con, encoding);
            con.disconnect();
            // Cleared so that the catch block does not disconnect again if decoding the body
            // fails.
            con = null;
            return new String(bRecvBuffer, encoding);
        } catch (IOException e) {
            // Errors from disconnect are swallowed so that the original IOException is the one
            // rethrown.
            if (con != null) {
                try {
                    con.disconnect();
                } catch (Exception ex) {
                }
            }
            con = null;
            throw e;
        }
    }

    /**
     * <pre>
     * IO
     * </pre>
     *
     * @param con URL 연결
     * @param data 전송할 데이터
     * @throws IOException
     *             IO 예외
     */
    protected static void send(HttpURLConnection con, byte[] data) throws IOException {
        // The flush is required. BufferedOutputStream keeps up to its buffer size until it is
        // flushed.
        OutputStream out = new BufferedOutputStream(con.getOutputStream());
        out.write(data, 0, data.length);
        out.flush();
    }

    /**
     * <pre>
     * IO
     * </pre>
     *
     * @param con HTTP 연결
     * @param encoding 인코딩
     * @return 응답데이터
     * @throws IOException
     *             IO 예외
     */
    protected static byte[] read(HttpURLConnection con, String encoding) throws IOException {
        InputStream in = new BufferedInputStream(con.getInputStream());
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUF_LEN];
        int nRead = 0;

        // Reads until end of stream, so the whole response body is held in memory.
        while ((nRead = in.read(buffer, 0, buffer.length)) != -1) {
            bOut.write(buffer, 0, nRead);
        }

        bOut.close();
        return bOut.toByteArray();
    }
}
