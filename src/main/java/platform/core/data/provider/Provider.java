package platform.core.data.provider;

/**
 * A value worked out from a track (e.g. its gradient): its title (key), help text, icon name
 * (storage key), display divisor (samples) and how a raw summary becomes the shown value.
 */
public class Provider {
	private final String key;
	private final String description;
	private final String storageKey;
	private final int samples;

	public Provider(String key, String description, String storageKey, int samples) {
		this.key = key;
		this.description = description;
		this.storageKey = storageKey;
		// samples is the display divisor: with 10, a converted 57 shows as 5.7.
		this.samples = samples;
	}

	public String getKey() {
		return key;
	}

	public String getDescription() {
		return description;
	}

	public String getStorageKey() {
		return storageKey;
	}

	public int getSamples() {
		return samples;
	}

	/** The shown value (times samples) of a raw summary: a per-mille gradient is shown in percent. */
	public double convert(int value) {
		// Returns the raw value unchanged; the divisor samples turns it into the shown figure.
		return value;
	}
}
