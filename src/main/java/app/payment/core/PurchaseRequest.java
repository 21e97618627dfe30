package app.payment.core;

/**
 * A purchase of one product. The payment service fills in payment and payload and reports the
 * result to callback.
 */
public class PurchaseRequest {
	/** Receives the result of a purchase. */
	public interface Callback {
		void onResult(PaymentResults result);
	}

	public final String sku;
	public final Callback callback;
	/**
	 * Both stay null until the payment service fills them in.
	 */
	public PaymentService payment;
	public String payload;

	public PurchaseRequest(String sku, Callback callback) {
		this.sku = sku;
		this.callback = callback;
	}

	/**
	 * Throws when the request names no product or has no callback.
	 */
	public void validate() {
		// An empty sku counts as none; payment and payload are not checked, as the service sets
		// them.
		if (sku == null || sku.isEmpty() || callback == null)
			throw new IllegalArgumentException("Invalid purchase request " + this);
	}

	@Override
	public String toString() {
		return "PurchaseRequest " + sku + " " + payload;
	}
}
