package javax.bluetooth;

import android.bluetooth.BluetoothAdapter;

import app.platform.Platform;

/**
 * JSR-82 LocalDevice: this device's Bluetooth adapter (the platform's).
 */
public class LocalDevice {

	final BluetoothAdapter adapter;

	private LocalDevice(BluetoothAdapter adapter) {
		this.adapter = adapter;
	}

	public static LocalDevice getLocalDevice() {
		// A new wrapper on each call; adapter is null where the platform has none, and every query
		// then answers false.
		return new LocalDevice(Platform.getInstance().bluetoothAdapter);
	}

	/**
	 * setDiscoverable. Android lets only the user make the device discoverable or not (the system
	 * asks), so this tells whether the device already is as asked: discoverable for any mode but
	 * NOT_DISCOVERABLE (0).
	 */
	public boolean setDiscoverable(int mode) {
		// E.g. mode 0 on a discoverable device gives false, and so does any mode without an
		// adapter.
		return adapter != null
				&& (adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) == (mode != 0);
	}

	public DiscoveryAgent getDiscoveryAgent() {
		return new DiscoveryAgent(adapter);
	}
}
