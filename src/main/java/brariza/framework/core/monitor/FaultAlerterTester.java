package brariza.framework.core.monitor;

import brariza.framework.core.monitor.internal.FaultAlerter;
import brariza.framework.core.prototype.AbsFwkService;

/**
 *
 * FaultAlerter 테스트용 Service
 * 5초마다 JMS 통신 실패를 가정한 장애 메시지를 FaultAlerter 로 전송한다.
 *
 *
 */
public class FaultAlerterTester extends AbsFwkService implements Runnable {
    /**
     * Started by init. The loop has no exit condition, and destroy does not touch this thread.
     */
    private Thread thread;

    public void init() {
        thread = new Thread(this);
        thread.start();
    }

    public void destroy() {
    }

    /**
     * The first report goes out five seconds after init, then one every five seconds, always with
     * the same fixed values.
     */
    public void run(){
        while (true) {
            try {
                Thread.sleep(5000);
                IFaultAlerter alerter = FaultAlerter.getInstance();
              	alerter.sendMessage(
                        "PMonitorAgent"
                        , "SendPMonitorMessageToQueue"
                        , FaultMessage.IMPACT_LEVEL_90_ENTIRE_SCOPE
                        , FaultMessage.SEVERITY_LEVEL_80_TOO_SERIOUS_TO_CATCH
                        , FaultMessage.HANDLING_DELAY_21_IMMEDIATELY
                        , null
                        , "e.toString() 에러"
                        , null
                        , "Communication with JMS failed"
                        , null, 
                        null);
            } catch (Exception e) {
                // Any failure, including an interrupted sleep, is printed and the loop continues.
                e.printStackTrace();
            }
        }
    }
}
