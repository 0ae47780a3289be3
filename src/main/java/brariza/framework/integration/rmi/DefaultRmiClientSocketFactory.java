package brariza.framework.integration.rmi;

import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMISocketFactory;

/**
 * RMI 호출을 위한 Client용 Socket 생성시 Socket 설정 정보 지정
 */
public class DefaultRmiClientSocketFactory implements RMIClientSocketFactory, Serializable {

	static final int BUFFER_SIZE = 4096;

	/** serialVersionUID */
	private static final long serialVersionUID = 101704873561396955L;


	/**
	 * Default Constructor
	 */
	public DefaultRmiClientSocketFactory() {
	}

	/**
	 * 초기화 작업을 수행
	 */
	public void init() {
	}

	/**
	 * 생성된 소켓에 대하여 Option 정보 설정
	 * @see RMIClientSocketFactory#createSocket(String, int)
	 */
	public Socket createSocket(String host, int port) throws IOException {
		final Socket socket = RMISocketFactory.getDefaultSocketFactory().createSocket(host, port);

		socket.setKeepAlive(true);
		socket.setReuseAddress(true);
		socket.setTcpNoDelay(true);
		socket.setSendBufferSize(BUFFER_SIZE);
		socket.setReceiveBufferSize(BUFFER_SIZE);

		return socket;

	}

	/**
	 * 사용 종료시 모든 리소스를 해제한다.
	 */
	public void destroy() {
	}

}
