/*
 * Adds nothing to AbsFormatter; the locale-aware date formatters extend it.
 */
package brariza.framework.core.formatting.internal;

public abstract class AbsI18nFormatter extends AbsFormatter
{

}
