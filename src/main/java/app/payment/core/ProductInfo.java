package app.payment.core;

/**
 * A product of the store, with its price as the store shows it.
 */
public class ProductInfo {
	public final String sku;
	/**
	 * Text from the store, not a number to compute with.
	 */
	public final String price;
	public final String title;
	public final String description;

	public ProductInfo(String sku, String price, String title, String description) {
		this.sku = sku;
		this.price = price;
		this.title = title;
		this.description = description;
	}
}
