/*
 * Stops a classpath XML application context from replacing one bean definition with another of the
 * same name.
 */
package brariza.framework.core.ioc.context;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 빈 정의 중복(오버라이딩)에 대한 차단 처리
 */
public class CustomClassPathXmlApplicationContext extends ClassPathXmlApplicationContext {

	@Override
	protected void customizeBeanFactory(DefaultListableBeanFactory beanFactory) {

		super.customizeBeanFactory(beanFactory);

		// This is set after the parent's customization so that the refusal to override is the
		// setting that stays in effect.
		beanFactory.setAllowBeanDefinitionOverriding(false);

	}

}
