package d.a;

/**
 * JSR-82 ServiceRecord: a service of a remote device, known by its service class UUID.
 */
public class g_2 {

	private final f_2 device;
	private final java.util.UUID uuid;

	g_2(f_2 device, java.util.UUID uuid) {
		this.device = device;
		this.uuid = uuid;
	}

	/**
	 * getConnectionURL. Android connects to a service by its UUID rather than by channel, so the
	 * URL names the UUID in the form app.connection.BluetoothProtocolHandler reads; connections
	 * are always made without authentication or encryption, whatever the arguments ask.
	 */
	public String a(int requiredSecurity, boolean mustBeMaster) {
		return "btspp://" + device.a() + ";uuid=" + uuid;
	}
}
