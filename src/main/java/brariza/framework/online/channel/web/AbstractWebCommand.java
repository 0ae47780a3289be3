package brariza.framework.online.channel.web;

import brariza.framework.online.channel.core.command.AbstractCommand;

/**
 * Http통신을 통하여 수행되는 커맨드의 구현을 위한 abstract 클래스.<br>
 * @see brariza.framework.online.channel.core.command.ICommand
 * @see brariza.framework.online.channel.core.IRequestContext
 * @see brariza.framework.online.channel.core.IResponseContext
 * @see brariza.framework.online.channel.core.ICommandViewMap
 * @see brariza.framework.online.channel.web.AbstractWebView
 */
public abstract class AbstractWebCommand extends AbstractCommand {
}
