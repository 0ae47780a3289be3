package brariza.framework.integration.mail;

import java.io.File;
import java.util.List;

/** 
 * SMTP 메일발송을 위한 인터페이스.
 */
public interface IMailSender {

	/**
	 * HTML로 작성된 내용을 일반메일(TO,CC)로 발송한다.
	 * @param from 보내는 이
	 * @param to 받는이들
	 * @param cc 참조자들
	 * @param subject 제목
	 * @param content html태그로 바디가 작성된 내용
	 * @param charset 문자셋
	 */
	public void sendHtml(String from, List<String> to, List<String> cc, 
			String subject, String content, String charset);

	/**
	 * HTML로 작성된 내용을 일반메일(TO,CC,BCC)로 발송한다.
	 * @param from 보내는 이
	 * @param to 받는이들
	 * @param cc 참조자들
	 * @param bcc 숨은참조자들
	 * @param subject 제목
	 * @param content html태그로 바디가 작성된 내용
	 * @param charset 문자셋
	 */
	public void sendHtml(String from, List<String> to, List<String> cc, List<String> bcc, 
			String subject, String content, String charset);

	/**
	 * HTML로 작성된 내용을 첨부파일과 함께 일반메일(TO,CC,BCC)로 발송한다.
	 * @param from 보내는 이
	 * @param to 받는이들
	 * @param cc 참조자들
	 * @param bcc 숨은참조자들
	 * @param subject 제목
	 * @param content html태그로 바디가 작성된 내용
	 * @param attachments 첨부파일객체들
	 * @param charset 문자셋
	 */
	public void sendHtml(String from, List<String> to, List<String> cc, List<String> bcc, 
			String subject, String content, List<File> attachments, String charset);

}
