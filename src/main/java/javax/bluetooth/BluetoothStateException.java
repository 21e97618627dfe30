package javax.bluetooth;

import java.io.IOException;

/**
 * JSR-82 BluetoothStateException: the Bluetooth system can't do what was asked (no adapter, or a
 * service search it refused).
 */
public class BluetoothStateException extends IOException {

	/**
	 * Thrown by DiscoveryAgent.searchServices with a message naming the refusal.
	 */
	public BluetoothStateException(String message) {
		super(message);
	}
}
