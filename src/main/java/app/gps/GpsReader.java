package app.gps;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a GPS receiver's NMEA output: line by line, or as a stream.
 */
public interface GpsReader {

	/** Whether readLine has a line. */
	boolean isAvailable();

	/** The next line, or null. */
	String readLine();

	/**
	 * The receiver's raw stream, for readers that take the whole stream instead of lines.
	 */
	InputStream getInputStream();

	/** (Re)connects to the receiver at the URL. */
	void connect(String url) throws IOException;

	void close();
}
