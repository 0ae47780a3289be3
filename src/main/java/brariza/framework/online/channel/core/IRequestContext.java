package brariza.framework.online.channel.core;

import java.io.Serializable;

import brariza.framework.core.data.IOnlineContext;
import brariza.framework.core.data.IValueObject;

/**
 * 채널을 통해 전송된 최초의 요청 정보를 담고 있는 인터페이스이다.
 * 요청 전송에 대한 컨텍스트 정보, 전송 프로토콜에 대한 정보, 사용자 정보, 유틸리티 정보등의 저장하고 있다가 채널에 따른 수행 단위로 반환한다.
 */
public interface IRequestContext extends Serializable {
    /**
     * ndex, Messagengine, BAS 등의 전송 채널에서 비지니스 컴포넌트로의 요청 처리를 위해 사용하는 메서드이다.
     * @return Object 인스턴스(ServletRequest, ? extends SocketProtocoInputlMessage, List<Input>, Map<String, Object> 등)
     */
    Object getReadProtocol();

    /**
     * 향후 net 채널에 대한 지원을 고려해서 getReadProtocol과 같은 역할을 수행하는 메서드이다.
     * ndex, Messagengine, BAS 등의 전송 채널에서 비지니스 컴포넌트로의 요청 처리를 위해 사용하는 메서드이다. 
     * @return Object 인스턴스(ServletRequest, ? extends SocketProtocoInputlMessage, List<Input>, Map<String, Object> 등)
     */    
    Object getWriteProtocol();
    
    /**
     * 채널 처리 결과에 대한 사용자 컨텍스트 정보가 담긴 OnlineContext를 얻는다.
     * @return brariza.framework.core.data.IOnlineContext
     */
    IOnlineContext getOnlineContext();

    /**
     * 요청된 서비스의 수행을 위한 데이터
     * @return brariza.framework.core.data.IValueObject
     */
    IValueObject getBizData();

    /**
     * 전송 받은 채널에서 식별 가능한 커맨드 정보 URI
     * @return String 커맨드 정보 URI
     */
    String getCommandId();
    
    /**
     * 요청을 수행할 tranasction Id이다. (txId)
     * 온라인 요청에 대한 트랜잭션 아이디이다. 
     * 즉 rowtpwacsprg(=programId), 서블릿 uri(servicepath가 미등록상태일 때) 에 따라 매칭되는 트랜잭션 아이디로 입력된다.
     * @return String tranasction Id 
     */
    String getTxId();
}
