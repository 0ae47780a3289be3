package brariza.framework.online.channel.web;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.core.RenderException;
import brariza.framework.online.channel.util.WebUtils;

/**
 * 웹용 IView의 구현을 위한 abstract 클래스.<br>
 *
 * @see brariza.framework.online.channel.core.IRequestContext
 * @see brariza.framework.online.channel.core.IResponseContext
 * @see brariza.framework.online.channel.core.IView
 * @see brariza.framework.online.channel.web.DefaultWebErrorView
 */
public abstract class AbstractWebView implements IView {

    /* (non-Javadoc)
     * @see brariza.framework.online.channel.core.IView#render(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.IResponseContext)
     */
    public void render(IRequestContext requestCtx, IResponseContext responseCtx)
            throws RenderException {
        //request 객체에 결과 dataset을 binding 한다
        HttpServletRequest request = (HttpServletRequest)responseCtx.getReadProtocol();

        WebUtils.setResultDataObject(request, responseCtx.getBizData());
        if (responseCtx.getOnlineContext() != null) {
            // 결과에 파일 레퍼런스가 있으면 request에 저장
            List files = (List) responseCtx.getOnlineContext().getAttribute("nc_uploaded_file");
            WebUtils.setResultUploadedFileReferences(request, files);

            // transaction을 request에 저장
            WebUtils.setResultTransaction(request, responseCtx.getOnlineContext().getTransaction());
       }
    }
}
