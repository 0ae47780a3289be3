package brariza.framework.core.monitor.internal;

import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the admin channel server (tests only): on loopback, reads one serialized message per connection and
 * acknowledges it with one byte. The first {@code dropFirst} connections are closed without reading.
 */
class AdminChannelPeer implements Runnable {
	final ServerSocket server;
	final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
	private int dropFirst;

	AdminChannelPeer(int dropFirst) throws Exception {
		this.server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		this.dropFirst = dropFirst;
		Thread t = new Thread(this, "admin-channel-peer");
		t.setDaemon(true);
		t.start();
	}

	int port() {
		return server.getLocalPort();
	}

	Object take() throws InterruptedException {
		return received.poll(10, TimeUnit.SECONDS);
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				try {
					if (dropFirst > 0) {
						dropFirst--;
						continue;
					}
					received.add(new ObjectInputStream(s.getInputStream()).readObject());
					s.getOutputStream().write(1);
					s.getOutputStream().flush();
				} finally {
					s.close();
				}
			} catch (Exception e) {
				// closed
			}
		}
	}

	void close() throws Exception {
		server.close();
	}
}
