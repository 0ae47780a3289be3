package brariza.framework.core.message;

import java.util.Locale;

import brariza.framework.core.prototype.IFwkService;
import brariza.framework.core.prototype.IRefresh;

/**
 * Message 객체를 리턴하기 위해 MessageManager가 지원해야 하는 기능을 정의한 인터페이스이다.
 * 
 */
public interface IMessageManager extends IRefresh, IFwkService {
    /**
     * local 정보로 message object 를 조회하기 위해 제공 되어야 하는 API
     * 
     * @param code 조회키
     * @return code 값 반환
     */
    IMessage getMessage(String code);

    /**
     * message object 를 조회하기 위해 제공 되어야 하는 API
     * 
     * @param code 코드명
     * @param locale 해당 locale
     * @return 메시지 객체
     */
    IMessage getMessage(String code, Locale locale);

    /**
     * msg object 를 조회하기 위해 제공 되어야 하는 API
     * 
     * @param code 조회키
     * @param locale 해당 locale
     * @param message 변환값
     * @return msg object 반환
     */
    IMessage getMessage(String code, Locale locale, String message);
}
