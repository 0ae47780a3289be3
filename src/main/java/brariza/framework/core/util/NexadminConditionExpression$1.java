/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package brariza.framework.core.util;

class NexadminConditionExpression$1 {
}
