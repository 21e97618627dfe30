package app.gps;

import java.io.IOException;

/**
 * A GPS receiver that can be chosen, such as a Bluetooth GPS.
 */
public interface GpsSource {

	/** Connects to the receiver. */
	GpsReader createReader() throws IOException;

	/**
	 * The name the receiver is known by.
	 */
	String getName();
}
