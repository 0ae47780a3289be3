/*
 * Holds no members; its private constructor only blocks instantiation.
 */
package brariza.framework.core;

public class JndiNames {
	private JndiNames() {
	}
}
