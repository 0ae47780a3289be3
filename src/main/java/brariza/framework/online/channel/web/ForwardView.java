package brariza.framework.online.channel.web;

/**
 * target(JSP 경로)으로 forward 하는 View. view 태그의 forward(target=...) 가 만든다.
 */
public class ForwardView extends NewStandardRequestView {
}
