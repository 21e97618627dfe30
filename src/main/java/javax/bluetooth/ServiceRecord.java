package javax.bluetooth;

/**
 * JSR-82 ServiceRecord: a service of a remote device, known by its service class UUID.
 */
public class ServiceRecord {

	private final RemoteDevice device;
	private final java.util.UUID uuid;

	ServiceRecord(RemoteDevice device, java.util.UUID uuid) {
		this.device = device;
		this.uuid = uuid;
	}

	/**
	 * getConnectionURL. Android connects to a service by its UUID rather than by channel, so the
	 * URL names the UUID in the form app.connection.BluetoothProtocolHandler reads; connections
	 * are always made without authentication or encryption, whatever the arguments ask.
	 */
	public String getConnectionURL(int requiredSecurity, boolean mustBeMaster) {
		return "btspp://" + device.getBluetoothAddress() + ";uuid=" + uuid;
	}
}
