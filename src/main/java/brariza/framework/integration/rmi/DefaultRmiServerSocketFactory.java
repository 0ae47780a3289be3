/*
 * Creates RMI server sockets from the default RMI socket factory, turns on address reuse and a
 * 4096-byte receive buffer for each, and keeps every socket it creates so destroy can close them
 * all. init must run first, because it builds the synchronized list that createServerSocket adds
 * to and destroy walks.
 */
package brariza.framework.integration.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.RMISocketFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import brariza.framework.core.log.LogManager;

import org.apache.commons.logging.Log;

/**
 * RMI 호출을 처리하기 위한 서버용 ServerSocket의 생성을 담당
 */
public class DefaultRmiServerSocketFactory implements RMIServerSocketFactory, Serializable {

	/** serialVersionUID */
	private static final long serialVersionUID = -7336244935172714008L;

	static final int BUFFER_SIZE = 4096;

	// 로거
	protected Log log = LogManager.getFwkLog();

	/**
	 * Stays null until init runs, and destroy sets it back to null, so createServerSocket needs
	 * init to have been called.
	 */
	protected List serverSockets = null;


	/**
	 * Default Constructor
	 */
	public DefaultRmiServerSocketFactory() {
	}

	/**
	 * 초기화 작업을 수행
	 */
	public void init() {
		serverSockets = Collections.synchronizedList(new ArrayList());
	}

	/**
	 * @see RMIServerSocketFactory#createServerSocket(int)
	 */
	public ServerSocket createServerSocket(int port) throws IOException {
		ServerSocket serverSocket = RMISocketFactory.getDefaultSocketFactory().createServerSocket(port);

		serverSocket.setReuseAddress(true);
		serverSocket.setReceiveBufferSize(BUFFER_SIZE);

		serverSockets.add(serverSocket);

		return serverSocket;
	}

	/**
	 * 사용 종료시 모든 리소스를 해제한다.
	 */
	public void destroy() {
		Iterator it = serverSockets.iterator();
		while (it.hasNext()) {
			ServerSocket serverSocket = (ServerSocket) it.next();
			// Sockets that are already closed are skipped, and a failure to close one is only
			// logged, so the loop still goes on to the rest.
			if (serverSocket != null && !serverSocket.isClosed()) {
				try {
					serverSocket.close();
				} catch (IOException e) {
					log.warn("Failed to close serverSocket [" + serverSocket + "] :", e);
				}
			}
		}
		serverSockets.clear();
		serverSockets = null;
	}

}
