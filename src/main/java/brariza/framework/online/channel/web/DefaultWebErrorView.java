/*
 * Renders a failed command by storing an exception on the servlet request under the key
 * brariza.bizlogic.exception and forwarding to a configured JSP. It first lets AbstractWebView
 * bind the result data, uploaded files and transaction to the request. It then derives the
 * exception from the result message.
 */
package brariza.framework.online.channel.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.data.IResultMessage;
import brariza.framework.core.data.IValueObject;
import brariza.framework.core.log.LogManager;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.RenderException;

import org.apache.commons.logging.Log;

/**
 * 에러발생시 결과를 전송하기 위한 View.<br>
 * 실행중 예외가 발생했을 경우, 예외를 request에 저장하고<br>
 * target jsp로 forward 한다.
 */
public class DefaultWebErrorView extends AbstractWebView {
    private Log logger = LogManager.getFwkLog();
    private String target = null;

    /**
     * 에러페이지의 jsp 위치 설정을 위한 생성자
     * @param target
     */
    public DefaultWebErrorView(String target) {
        this.target = target;
    }

    /**
     * 결과 메시지의 예외를 request에 저장하고 에러페이지로 forward 한다.
     * @param requestCtx
     * @param responseCtx
     * @throws RenderException
     */
    @Override
    public void render(IRequestContext requestCtx, IResponseContext responseCtx)
            throws RenderException {
        // This must run before the forward, so the error page can also read the bound result data.
        super.render(requestCtx, responseCtx);

        HttpServletRequest request = (HttpServletRequest)requestCtx.getReadProtocol();
        HttpServletResponse response = (HttpServletResponse)responseCtx.getWriteProtocol();
        IValueObject result = responseCtx.getBizData();

        IResultMessage m = result.getResultMessage();
        if (m == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("The result message is null...?");
            }
        } else {
            Throwable e = m.getThrowable();
            if (e != null) {
                request.setAttribute("brariza.bizlogic.exception", e);
            } else {
                // When the message carries no throwable, a RuntimeException is built from the
                // message id and title joined by a newline, so the page still finds an exception
                // under the same key; with no result message at all, nothing is set.
                request.setAttribute("brariza.bizlogic.exception", new RuntimeException(m.getMessageId() + "\n" + m.getTitle()));
            }
        }

        try {
            request.getRequestDispatcher(target).forward(request, response);
        } catch (Exception e) {
            if(logger.isErrorEnabled()){
                logger.error("Exception occurred while forward jsp to " + target, e);
            }
            e.printStackTrace();
            // Forward failures, such as an unknown JSP path, become a RenderException with the
            // target and the cause's message as parameters.
            throw new RenderException("SKFS1010", new String[]{target, e.getLocalizedMessage()}, e);
        }
    }
}
