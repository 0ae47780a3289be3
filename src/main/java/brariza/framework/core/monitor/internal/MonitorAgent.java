/*
 * Periodically collects health results for every concrete singleton bean in the Spring context and
 * writes them as the "HealthCheckResult" attribute of a JMX MBean. init schedules an inner
 * TimerTask, and destroy cancels it. Each tick runs monitorServices and then pushMonitoringResult
 * on the Timer's thread. The Spring context and the MBeanServer are injected, and both must be set
 * before the first tick runs.
 */
package brariza.framework.core.monitor.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import brariza.framework.core.ServiceConstants;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.monitor.IMonitorAgent;
import brariza.framework.core.prototype.AbsFwkService;
import brariza.framework.core.prototype.HealthCheckResult;
import brariza.framework.core.prototype.IHealthCheckResult;
import brariza.framework.core.prototype.IHealthCheckable;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ConfigurableApplicationContext;

/**
 *
 * <p>BrariZa ASP Framework/ Monitor Agent</p>
 * <p>Description : MBean에 ServerId Monitoring 결과를 Push로 전송</p>
 *
 **/
public class MonitorAgent extends AbsFwkService implements IMonitorAgent, ApplicationContextAware {

  /**
   * Target JMX server. It must be injected; pushMonitoringResult dereferences it on every tick.
   */
  private MBeanServer server = null;

  private String mbeanName = ServiceConstants.MONITOR_MBEAN_NAME;

  /**
   * This must match the attribute exposed by the MBean registered under mbeanName.
   */
  private static String MBEAN_ATTIBUTE_NAME = "HealthCheckResult";

  private ApplicationContext applicationContext = null;

  // Monitoring Interval in MilliSeconds (default 15 seconds)
  private long interval = 15000l;

  // Monitoring Delay in MilliSeconds (default 15 seconds)
  private long delay = 15000l;

  private Timer timer = null;

  // Initialize & Schedule MonitoringResultPusher
  public void init() {

      // The service id is passed only so that errors logged from the timer thread can be
      // attributed to this service.
      MonitoringResultPusher monitor = new MonitoringResultPusher(getServiceId());

      timer = new Timer();
      // Timer.schedule with a period uses fixed-delay timing. With the defaults, the first push
      // happens 15 s after init and each later push about 15 s after the previous one ran.
      timer.schedule(monitor, delay, interval);

      super.init();
  }

  public void destroy() {
      // After cancel no further pushes happen. A run already in progress is allowed to finish.
      timer.cancel();
      super.destroy();
  }


  /**
   * <p>MBean에 Monitoring 결과 Push</p>
   */
  private void pushMonitoringResult (IHealthCheckResult[] results) {
    // Any JMX failure is rethrown as FwkRuntimeException code "SKFS1050", carrying the server's
    // default domain, the MBean name and the attribute name.
    try {

      server.setAttribute(new ObjectName(mbeanName), new Attribute(MBEAN_ATTIBUTE_NAME, results));

    } catch (InstanceNotFoundException e) {
      throw new FwkRuntimeException("SKFS1050", new String[]{server.getDefaultDomain(), mbeanName, MBEAN_ATTIBUTE_NAME}, e);
    } catch (AttributeNotFoundException e) {
      throw new FwkRuntimeException("SKFS1050", new String[]{server.getDefaultDomain(), mbeanName, MBEAN_ATTIBUTE_NAME}, e);
    } catch (InvalidAttributeValueException e) {
      throw new FwkRuntimeException("SKFS1050", new String[]{server.getDefaultDomain(), mbeanName, MBEAN_ATTIBUTE_NAME}, e);
    } catch (MalformedObjectNameException e) {
      throw new FwkRuntimeException("SKFS1050", new String[]{server.getDefaultDomain(), mbeanName, MBEAN_ATTIBUTE_NAME}, e);
    } catch (MBeanException e) {
      throw new FwkRuntimeException("SKFS1050", new String[]{server.getDefaultDomain(), mbeanName, MBEAN_ATTIBUTE_NAME}, e);
    } catch (ReflectionException e) {
      throw new FwkRuntimeException("SKFS1050", new String[]{server.getDefaultDomain(), mbeanName, MBEAN_ATTIBUTE_NAME}, e);
    } catch (NullPointerException e) {
      throw new FwkRuntimeException("SKFS1050", new String[]{server.getDefaultDomain(), mbeanName, MBEAN_ATTIBUTE_NAME}, e);
    }
  }


  /**
   * <p>싱글톤 서비스들의 상태를 점검한다.</p>
   * @return
   */
  public IHealthCheckResult[] monitorServices() {
    // Beans are visited in the order getBeanDefinitionNames returns them. Each qualifying bean
    // yields exactly one result.
    List monitoringResults = new ArrayList();
  	String [] serviceIds = applicationContext.getBeanDefinitionNames();
    int length = serviceIds.length;
    for (int i = 0; i < length; i++) {
      // Only singleton beans are checked, abstract parent definitions aside; getBean creates a
      // lazy-init singleton if it does not exist yet.
      if (applicationContext.isSingleton(serviceIds[i])
          && !((ConfigurableApplicationContext) applicationContext).getBeanFactory().getBeanDefinition(serviceIds[i]).isAbstract()) {
        // For a lazy-init singleton, getBean creates the bean on first monitoring if it does not
        // exist yet.
        Object service = applicationContext.getBean(serviceIds[i]);
        if (service instanceof IHealthCheckable) {
        	IHealthCheckResult result = ((IHealthCheckable)service).checkHealth();
          if (result != null) {
          	monitoringResults.add(result);
          	continue;
          }
        }
        // Reached both for beans that are not IHealthCheckable and for those whose checkHealth
        // returned null. Such beans get a result holding the bean id and "01".
        IHealthCheckResult result = new HealthCheckResult(serviceIds[i], "01");
        monitoringResults.add(result);
      }
    }
    // The result array's runtime type is HealthCheckResult[].
    return (IHealthCheckResult[]) monitoringResults.toArray(new HealthCheckResult[monitoringResults.size()]);
  }

  /**
   * <p>ApplicationContext 설정</p>
   * @param applicationContext ApplicationContext
   * @throws BeansException
   */
  public void setApplicationContext(ApplicationContext applicationContext)
    throws BeansException {
    // The context must also be a ConfigurableApplicationContext, because monitorServices casts it
    // to read bean definitions.
    this.applicationContext = applicationContext;
  }

  /**
   * <p>Server 설정</p>
   * @param server MBeanServer
   */
  public void setServer (MBeanServer server) {
    this.server = server;
  }

  /**
   * <p>MBean Name 설정</p>
   * @param mbeanName String
   */
  public void setMbeanName (String mbeanName) {
    this.mbeanName = mbeanName;
  }

  /**
   * <p>Monitoring Delay 시간 설정</p>
   * @param delay long
   */
  public void setDelay (long delay) {
    this.delay = delay;
  }

  /**
   * <p>Monitoring Interval 시간 설정</p>
   * @param interval long
   */
  public void setInterval (long interval) {
    this.interval = interval;
  }


  /**
   * <p>Monitoring 결과를 주기적으로 Push하는 TimerTask</p>
   */
  private class MonitoringResultPusher extends TimerTask {

    private String serviceId = null;

    MonitoringResultPusher(String serviceId) {
      this.serviceId = serviceId;
    }

    public void run() {
    	try {
    		// Every Throwable is caught and logged. An exception escaping a TimerTask would end
    		// the Timer's thread and stop all later pushes.
    		pushMonitoringResult(monitorServices());
    	} catch (Throwable t) {
    		log.error(serviceId, t);
    	}
    }
  }
}
