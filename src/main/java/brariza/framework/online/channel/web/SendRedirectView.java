package brariza.framework.online.channel.web;

/**
 * target 으로 sendRedirect 하는 View. view 태그의 redirect(target=...) 가 만든다.
 */
public class SendRedirectView extends NewStandardRequestView {

	public void setTarget(String target) {
		super.setTarget(target.startsWith("redirect:") ? target : "redirect:" + target);
	}
}
