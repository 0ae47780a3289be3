/*
 * Rejects every use: both execute and handleException throw a RuntimeException on each call, so no
 * response context is ever produced.
 */
package brariza.framework.online.channel.core.command;

import brariza.framework.online.channel.core.ICommandViewMap;
import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;

/**
 * Field Level Data Transfer를 위한 Command.
 * 아직 구현되지 않아 호출시 예외를 던진다.
 */
public class FldCommand extends AbstractCommand {

    /**
     * @see brariza.framework.online.channel.core.command.AbstractCommand#execute(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.ICommandViewMap)
     */
    public IResponseContext execute(IRequestContext requestCtx, ICommandViewMap cmdViewMap) {
        // The condition is always true, so the return below never runs.
        boolean b = true;
        if (b) {
            throw new RuntimeException("Unimplemented yet. contact to your boss plz.");
        }
        return null;
    }

    /**
     * @see brariza.framework.online.channel.core.command.AbstractCommand#handleException(brariza.framework.online.channel.core.IRequestContext, brariza.framework.online.channel.core.ICommandViewMap, java.lang.Throwable)
     */
    @Override
    public IResponseContext handleException(IRequestContext requestCtx, ICommandViewMap cmdViewMap, Throwable th) {
        // Because this throws as well, an exception from execute is not converted into an error
        // response by this command.
        boolean b = true;
        if (b) {
            throw new RuntimeException("Unimplemented yet. contact to your boss plz.");
        }
        return null;
    }
}
