package core.lib.elevation;

import app.boundary.Location2;
import app.map2.TileFetch;
import app.restaurant.core.AppLog;
import app.ui.Bitmap2;
import fendelor.map.descriptor.DescriptorHolder;
import fendelor.map.descriptor.MapDescriptor;
import fendelor.map.descriptor.MapGroup;

/**
 * Elevations from the height map among the installed maps (an atlas whose maps carry "dem" in
 * their type): the pixel of the point's tile, read from the map's own tiles, holds the height in
 * the Terrarium encoding, height = R * 256 + G + B / 256 - 32768 metres.
 */
public class Elevation implements ElevationProvider {
	private static Elevation instance;

	/**
	 * Made on the first call. The lock keeps two threads from making two instances.
	 */
	public static synchronized ElevationProvider getInstance() {
		if (instance == null) {
			instance = new Elevation();
		}
		return instance;
	}

	@Override
	public int fetchElevation(Location2 point) {
		return getElevation(point, true);
	}

	/** 0 without a height map covering the point, or when its tile can't be read. */
	@Override
	public int getElevation(Location2 location, boolean exact) {
		MapGroup heights = MapGroup.findHeightMap();
		// Checked before the loop, so a null location never reaches coordinateToXy.
		if (location == null || heights == null || !heights.currentDescriptor().hasHeightData()) {
			return 0;
		}
		MapDescriptor level = null;
		int[] pixel = null;
		for (DescriptorHolder holder : heights.getDescriptorArray()) {
			MapDescriptor map = holder.getDescriptor();
			// Holders without a descriptor are skipped.
			int[] xy = map != null ? map.coordinateToXy(location) : null;
			if (xy != null) {
				level = map;
				pixel = xy;
				// the first level that covers the point will do; exact takes the last (most detailed)
				if (!exact) {
					break;
				}
			}
		}
		return level == null ? 0 : read(level, pixel[0], pixel[1]);
	}

	private static int read(MapDescriptor map, int x, int y) {
		MapDescriptor.MapInfo info = map.getMapData();
		// Tile numbers start at 1. With 256-pixel tiles, pixel (300, 10) lies in tile (2, 1) at
		// (44, 10).
		TileFetch tile = TileFetch.create(map, x / info.tiledWidth + 1, y / info.tiledHeight + 1);
		try {
			tile.load(map.createKeyInfo(), false);
			if (!tile.isReady()) {
				return 0;
			}
			Bitmap2 image = tile.result();
			int rgb = image.bitmap.getPixel(x % info.tiledWidth, y % info.tiledHeight);
			// The bitmap is freed once the pixel is read. The tile itself is released in finally
			// on every path.
			image.recycle();
			// Example: R 128, G 0, B 0 gives 0 m. R 128, G 100, B 128 gives 100.5 m, which rounds
			// to 101.
			return Math.round((rgb >> 16 & 0xFF) * 256 + (rgb >> 8 & 0xFF) + (rgb & 0xFF) / 256f - 32768);
		} catch (Exception e) {
			AppLog.warn("Elevation " + map.getMapFile() + ": " + e);
			return 0;
		} finally {
			tile.release();
		}
	}
}
