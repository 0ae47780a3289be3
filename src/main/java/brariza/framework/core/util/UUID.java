package brariza.framework.core.util;

/**
 * 임의(버전 4) UUID. 문자열 형식은 java.util.UUID 와 같다.
 */
public final class UUID {

	private final java.util.UUID uuid;

	private UUID(java.util.UUID uuid) {
		this.uuid = uuid;
	}

	public static UUID randomUUID() {
		return new UUID(java.util.UUID.randomUUID());
	}

	@Override
	public String toString() {
		return uuid.toString();
	}
}
