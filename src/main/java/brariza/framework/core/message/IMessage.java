package brariza.framework.core.message;

import java.io.Serializable;
import java.util.Locale;

/**
 * Message 인터페이스이다.
 * 
 */
public interface IMessage extends Serializable {
    /**
     * 메시지 식별아이디를 반환한다.
     * 
     * @return 메시지 식별아이디.
     */
    String getId();

    /**
     * 메시지 텍스트를 반환한다.
     * 
     * @return 메시지 텍스트.
     */
    String getName();

    /**
     * return name
     * 
     * @param params to be replaced  messages
     * @return name
     */
    String getName(Object[] params);

    /**
     * 결과메시지의 언어정보를 반환한다. (ISO639-1)
     * 
     * @return 결과메시지의 언어정보. (ex : ko, en)
     */
    Locale getLocale();
    /**
     * 결과메시지의 언어정보를 반환한다. (ISO639-1)<br>
     * Locale의 toString 값.<br>
     * Locale.getDefault().toString() 한 값은 이 값과 일치해야 한다.
     * 
     * @return 결과메시지의 언어정보. (ex : ko, en)
     */
    String getLocaleXd();
    
    /**
     * 이 메시지를 만들게된 원인 문자열을 반환한다.<br>
     * 개발자가 처리중 오류 상황을 만들어서 전파시 화면에 원인을 보여줄만한 말 같은 것을 장애발생시에 표시할 수 있도록 한다.
     * 
     * @return 이 메시지를 만들게된 원인 문자열을 반환한다.
     */
    String getReason();
    /**
     * 메시지의 부가 설명을 반환한다. 개발자가 장애 처리시 필요로 하는 설명 텍스트를 저장하기 위해 사용한다. 메시지 로그를 만들때 이 값이 사용되고 메시지 창에서는 노출되지 않는다.
     * 
     * @return 이 메시지의 부가설명.
     */
    String getRemark();
    /**
     * 메시지 유형문서 Xd ID를 반환한다.
     * 
     * @return 메시지 유형문서 Xd ID.
     */
    String getMessageTypeXd();
    
    /**
     * 메시지 식별아이디를 지정한다.
     * 
     * @param id 설정할 메시지 식별아이디.
     */
    void setId(String id);
    /**
     * 메시지 내용을 지정한다.
     * 
     * @param _name 설정할 메시지 내용.
     */
    void setName(String _name);
    /**
     * 결과메시지의 언어정보를 지정한다.
     * 
     * @param localeXd 설정할 결과메시지의 언어정보.
     */
    void setLocaleXd(String localeXd);
    /**
     * Reason 을 셋팅한다.
     * 
     * @param reason Reason
     */
    void setReason(String reason);
    /**
     * Remark 을 셋팅한다.
     * 
     * @param remark Remark
     */
    void setRemark(String remark);
    /**
     * 메시지 유형문서 Xd ID를 설정한다.
     * 
     * @param messageTypeXd 메시지 유형문서 Xd ID.
     */
    void setMessageTypeXd(String messageTypeXd);

}
