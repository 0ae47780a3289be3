package brariza.framework.online.channel.handler;

import java.util.Map;

/**
 * <pre>
 * IRequestHandler를 생성하여 제공하는 기능을 가진다.
 * IRequestHandler를 생성하기 위한 정보에 대한 업데이트와
 * 생성된 IRequestHandler를 컨테이너에서 조회하는 기능을 가지고 있다.
 * 
 */
public interface IRequestHandlerFactory {

    /**
     * <pre>
     * default 핸들러를 설정한다.
     * </pre>
     * 
     * @param handler 핸들러
     */
    public void setDefaultHandler(IRequestHandler handler);

    /**
     * <pre>
     * 핸들러리스트(key 요청uri, value 핸들러)를 설정한다.
     * </pre>
     * 
     * @param handlerMap key value 쌍의 핸들러맵
     */
    public void setHandlerMap(Map handlerMap);

    /**
     * <pre>
     * 요청하는 요청분류명에 대한 핸들러를 리턴한다.
     * 요청분류명에 핸들러가 없으면 default 핸들러를 리턴한다.
     * </pre>
     * 
     * @param requestURI 요청URI
     * @return 요청URI 에 대한 핸들러정보 IRequestHandler
     */
    public IRequestHandler getHandler(String requestURI);

    /**
     * <pre>
     * 핸들러 개수를 리턴한다.
     * </pre>
     * 
     * @return int 개수
     */
    public int getHandlerCount();

    /**
     * <pre>
     * 핸들러리스트(key 요청uri, value 핸들러) 캐쉬를 리프레쉬한다.
     * </pre>
     */
    public void refresh();

    /**
     * 핸들러리스트(key 요청uri, value 핸들러)에 핸들러를 추가한다.
     * 
     * @param key 요청URI
     * @param requestHandler 핸들러
     */
    public void addHandler(String key, IRequestHandler requestHandler);
}
