package app.payment.core;

/**
 * In-app payment: products, their purchase and the restoring of earlier purchases.
 */
public interface PaymentService {
	boolean isSupported();

	void restoreTransactions(RestoreRequest request);

	void purchase(PurchaseRequest request);

	boolean isReady();

	PaymentType getType();

	/**
	 * The products of the skus go to callback.
	 */
	void queryProducts(String[] skus, ProductCallback callback);
}
