package javax.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * JSR-82 RemoteDevice: a device that an inquiry found.
 */
public class RemoteDevice {

	final BluetoothDevice device;

	/**
	 * Made only inside this package, from the devices the system reports.
	 */
	RemoteDevice(BluetoothDevice device) {
		this.device = device;
	}

	/**
	 * getFriendlyName. Android learns the name during the inquiry and offers no separate query, so
	 * asking the device (alwaysAsk) gives the same name; null when the device gave none.
	 */
	public String getFriendlyName(boolean alwaysAsk) {
		return device.getName();
	}

	/** getBluetoothAddress, in Android's form "00:11:22:AA:BB:CC". */
	public String getBluetoothAddress() {
		return device.getAddress();
	}

	/** Two devices are the same when their addresses are. */
	@Override
	public boolean equals(Object other) {
		// Compared through the wrapped BluetoothDevice, as hashCode is, so the two agree.
		return other instanceof RemoteDevice && ((RemoteDevice) other).device.equals(device);
	}

	@Override
	public int hashCode() {
		return device.hashCode();
	}
}
