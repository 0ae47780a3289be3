package brariza.framework.core.message.internal;

import brariza.framework.core.exception.ExceptionMessageConvertor;
import brariza.framework.core.exception.ExceptionMessageConvertorManager;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.message.IMessage;
import brariza.framework.core.message.IMessageManager;
import brariza.framework.core.prototype.IMessageCoded;

/**
 * Exception code를 message로 변환한다.<br>
 * MessageManager가 설정되지 않은 경우 변환 시점에 ComponentRegistry에 "nc.core.IMessageManager" 로 등록된
 * MessageManager를 조회하여 사용한다.<br>
 * 메시지를 찾지 못하면 상위 클래스의 변환 결과를 반환한다.
 * 
 */
public class DefaultExceptionMessageConvertor extends ExceptionMessageConvertor {
    private IMessageManager messageManager;
    private boolean lookupMessageManagerFinished = false;

    /**
     * MessageManager 를 설정한다.
     * 
     * @param messageManager 메시지메니저
     */
    public void setMessageManager(IMessageManager messageManager) {
        this.messageManager = messageManager;
    }

    /**
     * init
     */
    public void init() {
        // The convertor takes effect only after init registers it.
        ExceptionMessageConvertorManager.register(this);
    }

    /**
     * destroy
     */
    public void destroy() {
    }

    /**
     * 메시지 식별아이디에 처리텍스트를 반환한다.
     */
    @Override
    public String convert(IMessageCoded messageCode) {
        // The registry is searched at most once: a clean lookup sets the flag even when no
        // component is found. If the lookup throws, the flag stays false and the next call
        // retries.
        if (lookupMessageManagerFinished == false && messageManager == null) {
            try {
                if (ComponentRegistry.hasComponent("nc.core.IMessageManager")) messageManager = (IMessageManager) ComponentRegistry
                        .lookup("nc.core.IMessageManager");
                lookupMessageManagerFinished = true;
            } catch (Exception ignored) {
                lookupMessageManagerFinished = false;
            }
        }

        String msg = null;
        if (messageManager != null) {
            // Exception 변환에는 OC를 사용하지 않고 locale 없이 조회한다
            try {
                // Any lookup or formatting failure is swallowed so the superclass fallback below
                // applies.
                IMessage msgObj = messageManager.getMessage(messageCode.getMessageId(), null, "null");
                if (msgObj != null) msg = msgObj.getName(messageCode.getMessageParams());
            } catch (Exception ignored) {
            }
        }

        // For example, id "E001" with text "Not found" gives "E001: Not found". With no message
        // found, the superclass result is returned.
        if (msg != null) return messageCode.getMessageId() + ": " + msg;
        else return super.convert(messageCode);
    }
}
