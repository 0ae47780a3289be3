package brariza.framework.online.channel.core.command;

import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;

/**
 * XmlCommand Class
 * 
 */
public class XmlCommand extends AbstractCommand {

    /**
     * 아직 구현되지 않았으며 항상 RuntimeException을 던진다.
     * 
     * @param requestCtx
     * @param cmdViewMap
     * @return
     */
    public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap) {
        boolean b = true;
        if (b) throw new RuntimeException("Unimplemented yet. contact to your boss plz.");
        return null;
    }

    /**
     * 아직 구현되지 않았으며 항상 RuntimeException을 던진다.
     * 
     * @param requestCtx
     * 
     * @param cmdViewMap
     * 
     * @param throwable
     * @return response context
     */
    @Override
    public IResponseContext handleException(IRequestContext requestCtx, ICommandViewMap cmdViewMap,
            Throwable throwable) {
        boolean b = true;
        if (b) throw new RuntimeException("Unimplemented yet. contact to your boss plz.");
        return null;
    }
}
