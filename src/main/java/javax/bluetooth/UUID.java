package javax.bluetooth;

/**
 * JSR-82 UUID: a Bluetooth UUID. A short one (16 or 32 bits) stands for its place in the
 * Bluetooth base UUID 00000000-0000-1000-8000-00805F9B34FB.
 */
public class UUID {

	private static final long BASE_LOW = 0x800000805F9B34FBL;

	final java.util.UUID uuid;

	public UUID(long shortUuid) {
		// E.g. 0x1101 << 32 | 0x1000 gives the high half 00001101-0000-1000.
		uuid = new java.util.UUID((shortUuid << 32) | 0x1000L, BASE_LOW);
	}
}
