package brariza.framework.online.channel.web;

import brariza.framework.online.channel.core.IRequestContext;
import brariza.framework.online.channel.core.IResponseContext;
import brariza.framework.online.channel.core.IView;
import brariza.framework.online.channel.core.RenderException;

/**
 * 응답결과를 처리하지 않고 완전히 Daemon 화되도록 Null 처리가 가능한 View 컴포넌트
 */
public class NullView implements IView {

	public void render(IRequestContext requestCtx, IResponseContext responseCtx) throws RenderException {

	}

	public String toString() {
		return "IView::" + getClass().getName();
	}

}
