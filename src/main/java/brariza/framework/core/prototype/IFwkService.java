package brariza.framework.core.prototype;

import org.springframework.beans.factory.BeanNameAware;

/**
 * BRARIZA Framework Service를 정의하는 인터페이스.
 */
public interface IFwkService extends ILifeCycle, BeanNameAware {

}
