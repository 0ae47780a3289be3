package brariza.framework.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

/***
 * 파일 전송 처리를 하는 class
 *
 */
public class FtpUtils {
	String server = "127.0.0.1";
	int port = 21;
	String id = "test";
	String password = "test";
	FTPClient ftpClient = null;

	/**
	 * These values replace the field defaults. The control encoding is set before any connection,
	 * and it applies to file and path names sent on the control channel.
	 */
	public FtpUtils(String server, int port, String id, String password, String encoding) {
		this.server = server;
		this.port = port;
		this.id = id;
		this.password = password;
		ftpClient = new FTPClient();
		ftpClient.setControlEncoding(encoding);
	}

	/**
	 * 서버에 로그인함.
	 * @param user 사용자 아이디
	 * @param password 사용자 비밀번호
	 * @return 로그인 성공
	 */
	public boolean login(String user, String password) {
		try {
			this.connect();
			return ftpClient.login(user, password);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
	}

	/**
	 * 서버에 로그아웃 함
	 * @return 로그 아웃성공
	 */
	public boolean logout() {
		try {
			return ftpClient.logout();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return false;
		}
	}

	/**
	 * 서버에 접속함.
	 */
	public void connect() {
		int reply;
		try {
			ftpClient.connect(server, port);
			// After connection attempt, you should check the reply code to
			// verify
			// success.
			reply = ftpClient.getReplyCode();

			// A connection without a positive completion reply is closed and reported as
			// RuntimeException. The IOException path does the same after printing the trace.
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
				throw new RuntimeException("서버로부터 연결을 거부당했습니다");
			}
		} catch (IOException ioe) {
			if (ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (IOException f) {
					// do nothing
				}
			}

			ioe.printStackTrace();
			throw new RuntimeException("서버 연결 도중 에러가 발생했습니다.");
		}
	}

	/**
	 * 파일의 리스트를 출력함.
	 * @return 리스트
	 */
	public FTPFile[] list() {
		FTPFile[] files = null;
		try {
			files = ftpClient.listFiles();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return null;
		}
		return files;
	}

	/**
	 * 서버로부터 파일을 받아옴.
	 * @param source 서버상의 파일 경로
	 * @param target 로컬의 파일 경로
	 * @return 성공여부
	 * @throws Exception Exception
	 */
	public boolean get(String source, String target) throws Exception {
		boolean result = false;
		java.io.File local = new java.io.File(target);
		OutputStream outputStream = null;
		try {
			java.io.File p = local.getParentFile();
			if (p != null && !p.exists()) {
				p.mkdirs();
			}
			p = null;
			outputStream = new FileOutputStream(local);
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			result = ftpClient.retrieveFile(source, outputStream);
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("get Error from [" + source + "] to [" + target + "]");
			throw e;
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
		return result;
	}

	/**
	 * 서버상의 경로를 변경함
	 * @param path 변경할 경로
	 */
	public void cd(String path) {
		try {
			ftpClient.changeWorkingDirectory(path);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * 서버와의 접속을 종료함
	 */
	public void disconnect() {
		try {
			ftpClient.disconnect();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * 서버로 파일을 전송
	 * @param source  로컬상의 파일
	 * @param target 서버상의 디렉토리
	 * @throws Exception Exception
	 */
	public void put(String source, String target) throws Exception {
		boolean b = false;
		FileInputStream fis = null;
		try {
			java.io.File uploadfile = new java.io.File(source);
			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
			if (!ftpClient.changeWorkingDirectory(target)) {
				throw new Exception("cd Error to [" + target + "]");
			}
			fis = new FileInputStream(uploadfile);
			b = ftpClient.storeFile(uploadfile.getName(), fis);
			if (!b) {
				throw new Exception();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
	}

	/**
	 * 서버상의 파일 삭제.
	 * @param pathname 삭제할 파일명
	 */
	public void remove(String pathname) {
		try {
			boolean b = ftpClient.deleteFile(pathname);
			if (!b) {
				throw new Exception();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
