package app.restaurant.core;

/**
 * Builds where a tile of the web map layout comes from: the base with "{z}", "{x}" and "{y}"
 * replaced by the tile's zoom and position, or "base/zoom/x/y" when the base names none.
 */
public class TilePathBuilder {
	private final String base;

	public TilePathBuilder(String base) {
		// A null base is treated as empty, which gives "zoom/x/y".
		this.base = base == null ? "" : base;
	}

	public String build(int x, int y, int zoom) {
		if (base.indexOf("{z}") != -1 || base.indexOf("{x}") != -1 || base.indexOf("{y}") != -1) {
			// E.g. "t/{z}/{x}/{y}.png" with zoom 3, x 4 and y 5 gives "t/3/4/5.png".
			return base.replace("{z}", String.valueOf(zoom)).replace("{x}", String.valueOf(x)).replace("{y}", String.valueOf(y));
		}
		// An empty base gives "3/4/5", with no leading slash.
		return (base.length() == 0 ? "" : StringUtils.ensureTrailingSlash(base)) + zoom + "/" + x + "/" + y;
	}
}
