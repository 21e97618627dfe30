package app.map2;

import app.restaurant.core.StringUtils;
import fendelor.map.descriptor.MapDescriptor;

/**
 * How a map names its tiles. The "TileInfo" value of a map.mf picks the naming:
 * <ul>
 * <li>none: "map_X_Y" files in the map's tile folder;</li>
 * <li>"GROUP,&lt;n&gt;[,&lt;base&gt;]": the same, grouped in folders of n and 5n tiles;</li>
 * <li>"ZXY,&lt;zoom&gt;[,&lt;base&gt;]": "zoom/x/y" files, the web map layout; base is where the
 * tiles come from (a folder or address, "{z}", "{x}" and "{y}" standing for the tile's).</li>
 * </ul>
 */
public abstract class TileSource {

	/** The tile's file below path; with ext the image extension is added. */
	public abstract String buildUrl(String path, int x, int y, boolean ext);

	/** The tile of an overlay drawn over this one; none by default. */
	public String getOverlayUrl(int x, int y) {
		return null;
	}

	/** The tile's path below the map's tile folder, without extension. */
	public String tileUrl(int x, int y) {
		return buildUrl("", x, y, false);
	}

	/** The tile's name, which identifies it in the map. */
	public String getTileName(int col, int row) {
		return tileUrl(col, row);
	}

	public static TileSource create(MapDescriptor descriptor, String tileInfo) {
		// Blank or missing TileInfo gives no parameters, which means plain map_X_Y naming. At most
		// three parts, so a base containing commas stays whole.
		String[] params = tileInfo == null || tileInfo.trim().length() == 0 ? new String[0]
				: StringUtils.splitWithLimit(tileInfo.trim(), ',', 3);
		String base = params.length > 2 ? params[2].trim() : null;
		// ZXY needs a zoom ("ZXY,12"). "ZXY" alone falls through to the unknown case. A zoom that
		// is no number throws NumberFormatException.
		if (params.length > 1 && params[0].equalsIgnoreCase("ZXY")) {
			return new TileUrlBuilder2(descriptor, base, Integer.parseInt(params[1].trim()));
		}
		MapDescriptor.MapInfo info = descriptor.getMapData();
		if (params.length > 1 && params[0].equalsIgnoreCase("GROUP")) {
			// GROUP keeps the plain builder and stores n and base in the map's data.
			info.zoomLevel = Integer.parseInt(params[1].trim());
			info.baseUrl = base;
		} else if (params.length > 0) {
			// Any other non-empty TileInfo is rejected.
			throw new IllegalArgumentException("Unknown TileInfo: " + tileInfo);
		}
		return new TileUrlBuilder(descriptor);
	}
}
