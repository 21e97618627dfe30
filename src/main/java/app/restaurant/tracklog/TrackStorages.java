package app.restaurant.tracklog;

/**
 * Makes the storages tracks are read and written through.
 */
public class TrackStorages {
	/**
	 * The one shared instance.
	 */
	private static final TrackStorages instance = new TrackStorages();

	public static TrackStorages getInstance() {
		return instance;
	}

	/** A storage for a track read fresh (added beside the shown one) or to be shown. */
	public TrackStorage create(boolean fresh, boolean shown) {
		// Each call makes a new storage, with no path yet.
		return new TrackStorage(fresh, shown);
	}
}
