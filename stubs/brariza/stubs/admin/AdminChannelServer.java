/*
 * STAND-IN (stubs/): plays the admin channel server (the admin console that receives fault alerts and performance
 * reports). That server is not part of this project; this plain stand-in listens on loopback, takes each
 * serialized message that AdminChannelClient sends, logs it and acknowledges it with one byte.
 */
package brariza.stubs.admin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdminChannelServer implements Runnable {

	private static final Log log = LogFactory.getLog(AdminChannelServer.class);

	private int port;

	private ServerSocket serverSocket;

	public void setPort(int port) {
		this.port = port;
	}

	public void start() {
		try {
			serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			log.warn("Admin channel stand-in not started on port " + port + ": " + e.getMessage());
			return;
		}
		Thread thread = new Thread(this, "admin-channel-stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop() throws IOException {
		if (serverSocket != null) {
			serverSocket.close();
		}
	}

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				try {
					Object message = new ObjectInputStream(socket.getInputStream()).readObject();
					log.info("Admin channel message received: " + message);
					socket.getOutputStream().write(1);
				} finally {
					socket.close();
				}
			} catch (Exception e) {
				if (!serverSocket.isClosed()) {
					log.warn("Admin channel message not read: " + e);
				}
			}
		}
	}
}
