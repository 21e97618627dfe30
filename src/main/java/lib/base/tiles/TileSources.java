package lib.base.tiles;

/**
 * The online tile source shown over the maps, if any.
 */
public class TileSources {
	/**
	 * Static, so one active source is shared by the whole program.
	 */
	private static TileSource active;

	/** The active source, null when no online tiles are shown. */
	public static TileSource getActive() {
		return active;
	}
}
