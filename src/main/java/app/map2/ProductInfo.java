package app.map2;

/**
 * The ids of the store's products that single maps and atlases are sold as; none are known until
 * the store lists them.
 */
public class ProductInfo {
	private static final ProductInfo instance = new ProductInfo();

	/**
	 * Empty arrays, not null, so callers can loop without a check. The arrays are handed out as
	 * they are.
	 */
	private String[] mapProducts = new String[0];
	private String[] atlasProducts = new String[0];

	public static ProductInfo instance() {
		return instance;
	}

	public String[] mapProducts() {
		return mapProducts;
	}

	public String[] atlasProducts() {
		return atlasProducts;
	}
}
