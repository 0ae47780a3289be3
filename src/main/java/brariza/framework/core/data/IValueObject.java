/*
 * Attaches an IResultMessage to a value object. The setters build that message from a type,
 * message id, arguments, optional cause and optional detail, and setOkResultMessage covers success
 * without a type or cause.
 */
package brariza.framework.core.data;

public interface IValueObject
{
	public IResultMessage getResultMessage();

	public void setResultMessage(IResultMessage resultMessage);

	public void initResultMessage();

	public void setOkResultMessage(String messageId, String[] messageArgs);

	public void setOkResultMessage(String messageId, String[] messageArgs, String messageDetail);

	public void setResultMessage(int messageType, String messageId, String[] messageArgs,
			Throwable throwable);

	public void setResultMessage(int messageType, String messageId, String[] messageArgs,
			Throwable throwable, String messageDetail);

	public void setAdditionalMessage(String messageId, String... messageArgs);
}
