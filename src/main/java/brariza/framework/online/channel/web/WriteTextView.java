/*
 * Renders the response's business data as a UTF-8 text/html body. A data set contributes its
 * "text" field, and any other value object contributes whatever its getText() method returns,
 * called by reflection. Writer and reflection failures are rethrown as RenderException.
 */
package brariza.framework.online.channel.web;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletResponse;

import brariza.framework.core.data.IDataSet;
import brariza.framework.core.data.IValueObject;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.RenderException;

public class WriteTextView extends AbstractWebView {
    public WriteTextView(String target) {
        
    }

    @Override
    public void render(IRequestContext requestCtx, IResponseContext responseCtx) throws RenderException {
        // The cast assumes the channel writes through a servlet response; any other write protocol
        // fails here with ClassCastException.
        HttpServletResponse response = (HttpServletResponse) requestCtx.getWriteProtocol();
        IValueObject result = responseCtx.getBizData();

        try {
            response.setContentType("text/html;charset=UTF-8");
            if (result instanceof IDataSet) {
                response.getWriter().print(((IDataSet) result).getField("text"));
                return;
            } else {
                // getDeclaredMethod only sees methods declared on the result's own class, so a
                // getText() inherited from a superclass raises NoSuchMethodException.
                Method method = result.getClass().getDeclaredMethod("getText");
                response.getWriter().print(method.invoke(result));
                return;
            }
        } catch (IOException e) {
            throw new RenderException("There was an error invoking HttpServletResponse.getWriter()", e);
        } catch (NoSuchMethodException e) {
            throw new RenderException("There is no method getText()", e);
        } catch (InvocationTargetException e) {
            // The cause is unwrapped so that the exception thrown inside getText() is reported,
            // not the reflection wrapper.
            throw new RenderException("There was an error invoking method getText()", e.getTargetException());
        } catch (IllegalAccessException e) {
            throw new RenderException("The method is not executable", e);
        }
    }

    @Override
    public String toString() {
        return "IView::" + getClass().getName();
    }

}
