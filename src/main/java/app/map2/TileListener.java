package app.map2;

/**
 * Hears when a tile that a view waits for has been loaded.
 */
public interface TileListener {
	/**
	 * Called once a waited-for tile is loaded; the call names no tile.
	 */
	void onTileReady();
}
