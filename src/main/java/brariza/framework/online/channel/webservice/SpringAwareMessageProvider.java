package brariza.framework.online.channel.webservice;

import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.axis.providers.java.MsgProvider;

/**
 * Body 영역을 Method로서 여기고 이 메소드에 파라메터로 SOAP Envelope를 전달하여 결과 Envelope를 얻는
 * 컨듀잇(Conduit)과 컴포넌트 서비스를 연결해주는 Provider이다.
 */
public class SpringAwareMessageProvider extends MsgProvider {
    private static final long serialVersionUID = 1L;

    public void processMessage(MessageContext msgContext, SOAPEnvelope reqEnv, SOAPEnvelope resEnv, Object obj) throws Exception {
        if (!(obj instanceof AxisFrontController))
            throw new IllegalStateException("SpringAwareMessage target must implement AxisFrontController");

        AxisFrontController service = (AxisFrontController) obj;

        service.process(reqEnv, resEnv);
    }
}
