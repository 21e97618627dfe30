package app.platform;

import android.bluetooth.BluetoothAdapter;

/**
 * The device's platform services.
 */
public class Platform {

	private static Platform instance;

	/** The device's Bluetooth adapter, or null without Bluetooth. */
	public final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	/**
	 * Made on the first call; synchronized so racing first calls share one instance.
	 */
	public static synchronized Platform getInstance() {
		if (instance == null) {
			instance = new Platform();
		}
		return instance;
	}
}
