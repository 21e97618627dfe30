package app.map2;

import app.ui.Bitmap2;

/**
 * One tile of the view: its column and row in the map, where it is drawn (x, y) and its size,
 * and its image once loaded.
 */
public class MapTile {
	public int col;
	public int row;
	public int x;
	public int y;
	public int width;
	public int height;
	public Bitmap2 image;

	/**
	 * Places the tiles for the screen's orientation: turned by 180 degrees (3) or a quarter turn
	 * either way (5, 6) about the middle of the w x h view; orientation 0 leaves them. A square
	 * view (centered) turns about the middle of its square, whose side is the longer one, with
	 * border being how far that square reaches past the shorter side.
	 */
	public static void arrange(MapTile[] tiles, int w, int h, int border, int orientation, boolean centered) {
		int side = Math.max(w, h);
		// Example: w = 480, h = 800, border = 160 gives side 800, cx = 400 - 160 = 240 and cy =
		// 400.
		int cx = centered ? side / 2 - (w < h ? border : 0) : w / 2;
		int cy = centered ? side / 2 - (h < w ? border : 0) : h / 2;
		for (MapTile tile : tiles) {
			// Empty slots are skipped.
			if (tile == null) {
				continue;
			}
			int dx = tile.x - cx, dy = tile.y - cy;
			switch (orientation) {
			case 3:
				// In a half turn the tile's far corner becomes its near one, hence subtracting
				// width and height.
				tile.x = cx - dx - tile.width;
				tile.y = cy - dy - tile.height;
				break;
			case 5:
				tile.x = cx + dy;
				// A quarter turn swaps the tile's extents, so width offsets y here. The width and
				// height fields themselves are left unswapped.
				tile.y = cy - dx - tile.width;
				break;
			case 6:
				tile.x = cx - dy - tile.height;
				tile.y = cy + dx;
				break;
			default:
				break;
			}
		}
	}
}
