package lib.base.tiles;

import app.boundary.Location2;

/**
 * Tiles of an online map shown over the maps: which tile holds a location and the local file a
 * tile is kept in.
 */
public interface TileSource {

	/** The tile's column and row. */
	int[] toTile(Location2 location);

	/** The file of the tile. */
	String getTileName(int col, int row);
}
