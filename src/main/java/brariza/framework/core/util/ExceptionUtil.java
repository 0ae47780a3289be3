/*
 * Helps callers handle exceptions: it renders stack traces as text, walks cause chains, and maps
 * failures from reflective calls to framework exceptions. The root-cause walkers follow the
 * special nesting accessors of InvocationTargetException, SQLException, SAXException and
 * NamingException; getRootCauseFwk stops at the first BaseException or BaseRuntimeException, while
 * getBaseRootCause walks the whole chain. throwNCExceptionWhenInvokeBizCompMethod uses
 * getRootCauseFwk to choose which exception to throw, and it labels that exception with the
 * service and method names.
 */
package brariza.framework.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Locale;

import javax.naming.NamingException;

import brariza.framework.core.exception.BaseException;
import brariza.framework.core.exception.BaseRuntimeException;
import brariza.framework.core.exception.FwkException;
import brariza.framework.core.exception.FwkRuntimeException;
import brariza.framework.core.exception.SystemRuntimeException;
import brariza.framework.core.prototype.IMessageCoded;

import org.xml.sax.SAXException;

/**
 * This class shows util methods for handling Exception.
 * 
 */
public class ExceptionUtil {

	/**
	 * A null throwable yields an empty string; otherwise the printed stack trace, including any
	 * "Caused by" sections, is captured into a string.
	 */
	public static String toString(Throwable th) {
		if (th == null) {
			return "";
		} // end if

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		th.printStackTrace(pw);

		return sw.toString();
	}

	/**
	 * Always throws. A framework base exception found under an InvocationTargetException is
	 * rethrown as is, after it is labelled with the service and method. Any other failure is
	 * wrapped in a framework exception with its own message id.
	 */
	public static void throwNCExceptionWhenInvokeBizCompMethod(String jndiName, String methodName, Exception ex) throws BaseException,
		BaseRuntimeException {

		if (ex instanceof InvocationTargetException) {
			// Unwraps nested exceptions until it reaches a base exception or the end of the chain,
			// so the business code's own exception is the one inspected.
			Throwable innerTh = getRootCauseFwk(ex);

			if (innerTh instanceof BaseException) {
				BaseException tmpEx = (BaseException)innerTh;
				tmpEx.setBizServiceName(jndiName);
				tmpEx.setBizMethodName(methodName);

				throw tmpEx;
			} else if (innerTh instanceof BaseRuntimeException) {
				BaseRuntimeException tmpEx = (BaseRuntimeException)innerTh;
				tmpEx.setBizServiceName(jndiName);
				tmpEx.setBizMethodName(methodName);

				throw tmpEx;
			} else if (innerTh instanceof NullPointerException) {
				// The first stack frame, or an empty string when the trace has no frames, is
				// passed as the third message parameter to show where the NullPointerException was
				// thrown.
				StackTraceElement[] stacks = innerTh.getStackTrace();
				SystemRuntimeException tmpEx =
					new SystemRuntimeException("SKFS1024", new String[] { jndiName, methodName, stacks.length > 0 ? stacks[0].toString() : "" }, innerTh);
				tmpEx.setBizServiceName(jndiName);
				tmpEx.setBizMethodName(methodName);

				throw tmpEx;
			} else if (innerTh instanceof IndexOutOfBoundsException) {
				SystemRuntimeException tmpTh =
					new SystemRuntimeException("SKFS1047", new String[] { jndiName, methodName, innerTh.getLocalizedMessage() }, innerTh);
				tmpTh.setBizServiceName(jndiName);
				tmpTh.setBizMethodName(methodName);

				throw tmpTh;
			} else {
				SystemRuntimeException tmpTh =
					new SystemRuntimeException("SKFS1026", new String[] { jndiName, methodName, innerTh.getLocalizedMessage() }, innerTh);
				tmpTh.setBizServiceName(jndiName);
				tmpTh.setBizMethodName(methodName);

				throw tmpTh;
			} // end if
		} else if (ex instanceof NoSuchMethodException) {

			// A missing method is reported as a checked FwkException, while every other failure
			// outside an InvocationTargetException becomes an unchecked FwkRuntimeException.
			FwkException tmpTh =
				new FwkException("SKFS1028", new String[] { jndiName, methodName, ex.getLocalizedMessage() }, ex);
			tmpTh.setBizServiceName(jndiName);
			tmpTh.setBizMethodName(methodName);

			throw tmpTh;
		} else {
			FwkRuntimeException tmpTh =
				new FwkRuntimeException("SKFS1027", new String[] { jndiName, methodName, ex.getLocalizedMessage() }, ex);
			tmpTh.setBizServiceName(jndiName);
			tmpTh.setBizMethodName(methodName);

			throw tmpTh;
		} // end if
	}

	/**
	 * returns root cause of a Throwable.
	 * 
	 * @param th a Throwable
	 * @return the root cause of the Throwable.
	 */
	public static Throwable getRootCauseFwk(Throwable th) {
		Throwable innerTh = null;

		// Descends one level at a time and returns the last non-null throwable. For example, an
		// InvocationTargetException wrapping a BaseException returns the BaseException, because
		// getNestedThrowableFwk stops at it. A null input returns null.
		while (true) {
			innerTh = getNestedThrowableFwk(th);

			if (innerTh == null) {
				return th;
			}
			th = innerTh;
		} // end while
	}

	private static Throwable getNestedThrowableFwk(Throwable th) {
		if (th == null) {
			return null;
		} // end if
		// Base exceptions are treated as roots, so their causes are never followed.
		if (th instanceof BaseException) {
			return null;
		}
		if (th instanceof BaseRuntimeException) {
			return null;
		}

		if (th instanceof InvocationTargetException) {
			return ((InvocationTargetException)th).getTargetException();
		} else if (th instanceof SQLException) {
			return ((SQLException)th).getNextException();
		} else if (th instanceof SAXException) {
			return ((SAXException)th).getException();
		} else if (th instanceof NamingException) {
			return ((NamingException)th).getRootCause();
		} else {
			// Any other type falls back to the standard cause chain.
			return th.getCause();
		} // end if
	}

	public static Throwable getBaseRootCause(Throwable th) {
		Throwable innerBase = null;
		Throwable innerTh = null;

		// Unlike getRootCauseFwk, this walks the whole chain, through base exceptions too, and
		// remembers the deepest base exception seen.
		while (th != null) {
			innerTh = th;
			if ((th instanceof BaseException) || (th instanceof BaseRuntimeException)) {
				innerBase = th;
			} else if (th instanceof InvocationTargetException) {
				th = ((InvocationTargetException)th).getTargetException();
				continue;
			} else if (th instanceof SQLException) {
				th = ((SQLException)th).getNextException();
				continue;
			} else if (th instanceof SAXException) {
				th = ((SAXException)th).getException();
				continue;
			} else if (th instanceof NamingException) {
				th = ((NamingException)th).getRootCause();
				continue;
			}
			// Base exceptions and types without a special accessor continue through getCause().
			th = th.getCause();
		} // end while

		// For example, a RuntimeException caused by a BaseException that is caused by an
		// SQLException returns the BaseException. Without any base exception in the chain, the
		// last throwable reached is returned.
		if (innerBase != null) {
			return innerBase;
		} // end if

		return innerTh;
	}

	public static SQLException getBaseSQLException(Throwable th) {
		while (th != null) {
			if (th instanceof SQLException) {
				return (SQLException)th;
			}

			// Only getCause() is followed, so an SQLException reachable only through an accessor
			// such as getTargetException() is not found; the outermost SQLException is returned.
			th = th.getCause();
		}

		return null;
	}

	/**
	 * EJB 동적 호출 시 발생한 Exception 처리용 메소드. 현재는 아무 처리도 하지 않는다.
	 * 
	 * @param ex Exception
	 * 
	 * @exception brariza.framework.core.exception.BaseException
	 * @exception brariza.framework.core.exception.BaseRuntimeException
	 */
	public static void whenDynamicInvokeRemoteEJB_Fwk(Exception ex) throws BaseException, BaseRuntimeException {
	}

	/**
	 * Exception이 IMessageCoded인 경우 에러 MessageId에 해당되는 문자열을 기본 Locale에 맞게 구한다.
	 * 
	 * @param e Exception
	 * @return 에러 메시지
	 */
	public static String getExceptionMessage(Throwable e) {
		String errmsg;
		// IMessageCoded exceptions are turned into a localized message from their id and
		// parameters in the default Locale; all others use getMessage().
		if (e instanceof IMessageCoded) {
			errmsg = BaseUtils.getMessage(((IMessageCoded)e).getMessageId(), Locale.getDefault(), ((IMessageCoded)e).getMessageParams());
		} else {
			errmsg = e.getMessage();
		} // end if
		return errmsg;
	}

}
