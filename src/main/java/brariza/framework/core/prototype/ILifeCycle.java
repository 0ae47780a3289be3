/*
 * Declares the two lifecycle callbacks, init and destroy, that services implement.
 */
package brariza.framework.core.prototype;

/**
 * Lifecycle interface.
 */
public interface ILifeCycle {

	void init();

	void destroy();
}
