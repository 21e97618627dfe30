package platform.common.device;

/**
 * The keys a device holds for maps that are bound to it.
 */
public class DeviceKeys {

	/** One device key: the content key id a map must carry to be opened on this device. */
	public static class Entry {
		/**
		 * Final, so an entry's id cannot change once made.
		 */
		public final int id;

		public Entry(int id) {
			this.id = id;
		}
	}
}
