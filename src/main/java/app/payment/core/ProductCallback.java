package app.payment.core;

/**
 * Receives the products a query found (none when it failed).
 */
public interface ProductCallback {
	/**
	 * A failed query delivers no products; check before reading them.
	 */
	void onProducts(ProductInfo[] products);
}
