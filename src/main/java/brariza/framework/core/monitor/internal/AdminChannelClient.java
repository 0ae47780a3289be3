package brariza.framework.core.monitor.internal;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * <p>관리 서버(Admin Channel)로 메시지(FaultMessage, PMonitorMessage)를 전송하는 클라이언트.</p>
 * 메시지마다 host:port 로 접속해 직렬화된 객체 하나를 보내고, 서버의 수신 응답(1 byte)을 기다린다.
 */
public class AdminChannelClient {

  private String host = "127.0.0.1";
  private int port;
  private int timeoutMillis = 3000;

  public void setHost(String host) {
    this.host = host;
  }

  public void setPort(int port) {
    this.port = port;
  }

  public void setTimeoutMillis(int timeoutMillis) {
    this.timeoutMillis = timeoutMillis;
  }

  /**
   * @param message 전송할 메시지
   * @throws IOException 접속, 전송 또는 수신 응답에 실패한 경우
   */
  public void sendMessage(Serializable message) throws IOException {
    Socket socket = new Socket();
    try {
      socket.connect(new InetSocketAddress(host, port), timeoutMillis);
      socket.setSoTimeout(timeoutMillis);
      ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
      out.writeObject(message);
      out.flush();
      if (socket.getInputStream().read() < 0) {
        throw new IOException("No acknowledgement from admin channel " + host + ":" + port);
      }
    } finally {
      socket.close();
    }
  }
}
