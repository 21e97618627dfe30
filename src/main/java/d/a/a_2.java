package d.a;

import java.io.IOException;

/**
 * JSR-82 BluetoothStateException: the Bluetooth system can't do what was asked (no adapter, or a
 * service search it refused).
 */
public class a_2 extends IOException {

	public a_2(String message) {
		super(message);
	}
}
