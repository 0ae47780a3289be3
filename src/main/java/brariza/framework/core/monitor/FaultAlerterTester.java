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
     * Started by init. The loop runs until destroy clears and interrupts this thread.
     */
    private volatile Thread thread;

    public void init() {
        thread = new Thread(this);
        thread.start();
    }

    public void destroy() {
        Thread t = thread;
        thread = null;
        if (t != null) {
            t.interrupt();
        }
    }

    /**
     * The first report goes out five seconds after init, then one every five seconds, always with
     * the same fixed values.
     */
    public void run(){
        while (thread == Thread.currentThread()) {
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
                // Any failure, including an interrupted sleep, is printed and the loop continues until destroy.
                e.printStackTrace();
            }
        }
    }
}
