package d.a;

import android.bluetooth.BluetoothAdapter;

import app.platform.Platform;

/**
 * JSR-82 LocalDevice: this device's Bluetooth adapter (the platform's).
 */
public class e_2 {

	final BluetoothAdapter adapter;

	private e_2(BluetoothAdapter adapter) {
		this.adapter = adapter;
	}

	/** getLocalDevice. */
	public static e_2 c() {
		return new e_2(Platform.getInstance().bluetoothAdapter);
	}

	/**
	 * setDiscoverable. Android lets only the user make the device discoverable or not (the system
	 * asks), so this tells whether the device already is as asked: discoverable for any mode but
	 * NOT_DISCOVERABLE (0).
	 */
	public boolean e(int mode) {
		return adapter != null
				&& (adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) == (mode != 0);
	}

	/** getDiscoveryAgent. */
	public c_2 b() {
		return new c_2(adapter);
	}
}
