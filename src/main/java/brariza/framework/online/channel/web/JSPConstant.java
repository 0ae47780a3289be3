package brariza.framework.online.channel.web;

/**
 * JSP 공통 상수 Class
 * 
 */
public class JSPConstant {
}
