/*
 * A view that writes no body to the client: render only binds the result data, uploaded file
 * references and transaction to the request through AbstractWebView. The target argument is
 * accepted and ignored.
 */
package brariza.framework.online.channel.web;

import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.RenderException;

/**
 * {@link brariza.framework.online.channel.core.IView} 구현으로써 클라이언트에 아무 내용도 전송하지 않음<br/>
 */
public class HttpNullView extends AbstractWebView{

    public HttpNullView(String target){}

    @Override
    public void render(IRequestContext requestCtx, IResponseContext responseCtx)
        throws RenderException {
        super.render(requestCtx, responseCtx);
    }

    @Override
    public String toString(){
        return "IView::" + this.getClass().getName();
    }
}
