package app.restaurant.platform;

/**
 * Delivers sound from the microphone as PCM buffers.
 */
public interface AudioSource {

	/** The next buffer of samples. */
	byte[] read();

	int getSampleRate();

	int getChannelCount();

	/**
	 * With 16 bits and 2 channels, each frame of a buffer takes 4 bytes.
	 */
	int getBitsPerSample();
}
