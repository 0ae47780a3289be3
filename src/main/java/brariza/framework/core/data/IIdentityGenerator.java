package brariza.framework.core.data;

/**
 * Produces request IDs, either plain or derived from an online context and link service type.
 */
public interface IIdentityGenerator {

	/**
	 * Generates and returns a request id.
	 *
	 */
	public abstract String generateRequestId();

	/**
	 * Generates and returns a request id for the given context and link service type.
	 *
	 * @param ctx
	 *   online context of the request
	 * @param linkServiceType
	 *   link service type
	 * @see LinkServiceType
	 */
	public abstract String generateRequestId(IOnlineContext ctx, LinkServiceType linkServiceType);

}
