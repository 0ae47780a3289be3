package brariza.framework.online.channel.web;

/**
 * 주어진 target 으로 forward(또는 'redirect:') 하는 View. NewStandardRequestView 에 target 생성자를 더한 것이다.
 */
public class RequestView extends NewStandardRequestView {

	/**
	 * @param target forward 할 JSP 경로 또는 'redirect:' 로 시작하는 URL
	 */
	public RequestView(String target) {
		setTarget(target);
	}
}
