package javax.bluetooth;

import android.bluetooth.BluetoothClass;

/**
 * JSR-82 DeviceClass: the class of a device found by an inquiry (its major and minor device
 * class and service bits), as the system reported it.
 */
public class DeviceClass {

	/**
	 * As taken from the found broadcast; null when the system sent no class.
	 */
	final BluetoothClass bluetoothClass;

	DeviceClass(BluetoothClass bluetoothClass) {
		this.bluetoothClass = bluetoothClass;
	}
}
