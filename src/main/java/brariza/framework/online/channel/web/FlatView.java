/*
 * Sends the command result as a binary flat message. The registered IFrontDataTransformer turns
 * the online context and business data into bytes. Those bytes are logged and written to the
 * response as application/octet-stream with an exact content length. Collaborators are looked up
 * from the component registry on first render unless already set, and frontLog can be injected
 * beforehand through setFrontDataLog. Any failure becomes a RenderException that keeps the message
 * code of coded exceptions.
 */
package brariza.framework.online.channel.web;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.data.ITransaction;
import brariza.framework.core.ioc.ComponentRegistry;
import brariza.framework.core.log.LogManager;
import brariza.framework.core.prototype.IMessageCoded;
import brariza.framework.core.service.front.IFrontDataLog;
import brariza.framework.core.service.front.IFrontDataTransformer;
import brariza.framework.core.transform.FlatUtil;
import brariza.framework.core.util.ByteArrayWrap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.core.RenderException;

import org.apache.commons.logging.Log;

public class FlatView implements IView {
    protected IFrontDataTransformer frontDataTransformer = null;
    protected Log logger = null;
    protected IFrontDataLog frontLog = null;
    protected Log transformLogger = null;

    public void setFrontDataLog(IFrontDataLog frontLog){
        this.frontLog = frontLog;
    }

    public void init(){
    }

    public void destroy(){
    }

    /**
     * Runs at the start of every render; each field is resolved only while null, so injected
     * values and earlier lookups are kept and later calls do nothing.
     */
    protected void prepare(){
        if(this.logger == null){
            this.logger = LogManager.getFwkLog();
        }
        if(this.frontDataTransformer == null){
            this.frontDataTransformer = (IFrontDataTransformer) ComponentRegistry.lookup("nc.core.IFrontDataTransformer");
        }
        if(this.frontLog == null){
            this.frontLog = (IFrontDataLog)ComponentRegistry.lookup("nc.core.IFrontDataLog");
        }
        if(this.transformLogger == null){
            transformLogger = LogManager.getTransformLogger();
        }
    }

    /* (non-Javadoc)
     * @see brariza.framework.online.channel.core.IView#render(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.IResponseContext)
     */
    public void render(IRequestContext requestCtx, IResponseContext responseCtx)
            throws RenderException {
        prepare();
        HttpServletRequest request = (HttpServletRequest)responseCtx.getReadProtocol();
        HttpServletResponse response = (HttpServletResponse)responseCtx.getWriteProtocol();
        response.setContentType("application/octet-stream");

        OutputStream servletOutputStream = null;
        try {
            ByteArrayWrap responseRawBA = frontDataTransformer.transformValueObjectToResponse(
                        responseCtx.getOnlineContext(),
                        responseCtx.getBizData());
            if(logger.isDebugEnabled()){
                logger.debug(
                    "\n==================== Response Attributes ====================\n"
                    +responseCtx.getOnlineContext().getAttributesAll());
            }
            if(transformLogger.isDebugEnabled()){
                transformLogger.debug(FlatUtil.printBytesDataToHex(responseRawBA, "Response Data"));
            }
            // Elapsed time is measured from the transaction start, so a start of 1000 ms and an
            // end of 1250 ms logs 250; the online context and its transaction must exist at this
            // point.
            if(frontLog != null){
                long endTime = System.currentTimeMillis();
                ITransaction tran = responseCtx.getOnlineContext().getTransaction();
                frontLog.logResponse("WEB", tran.getTxId(), tran.getRequestId(), endTime, (endTime - tran.getStartTime().getTime()), responseRawBA);
            }

            // The length is set before the output stream is obtained, so the client gets the exact
            // byte count; only the slice from the wrap's offset for its length is sent, not the
            // whole backing array.
            response.setContentLength(responseRawBA.getLength());
            //stream binary data to client
            servletOutputStream = response.getOutputStream();
            servletOutputStream.write(responseRawBA.getByteArray(), responseRawBA.getOffset(),
                    responseRawBA.getLength());
            servletOutputStream.flush();
        } catch (Exception e) {
            if(logger.isErrorEnabled()){
                logger.error("Exception on writing response data.", e);
            }
            // Coded exceptions keep their own message id and parameters; anything else is reported
            // under a generic code with FLAT and the cause's message.
            if(e instanceof IMessageCoded){
                IMessageCoded em = (IMessageCoded)e;
                throw new RenderException(em.getMessageId(), em.getMessageParams(), e);
            }else{
                throw new RenderException("SKFS1010", new String[] {"FLAT", e.getLocalizedMessage()}, e);
            }
        }
    }

    @Override
    public String toString(){
        return "IView::" + this.getClass().getName();
    }

}
