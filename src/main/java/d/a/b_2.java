package d.a;

import android.bluetooth.BluetoothClass;

/**
 * JSR-82 DeviceClass: the class of a device found by an inquiry (its major and minor device
 * class and service bits), as the system reported it.
 */
public class b_2 {

	final BluetoothClass bluetoothClass;

	b_2(BluetoothClass bluetoothClass) {
		this.bluetoothClass = bluetoothClass;
	}
}
