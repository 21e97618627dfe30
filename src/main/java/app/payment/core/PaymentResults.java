package app.payment.core;

/**
 * The result of a purchase: success with the product, its transaction and result flags, or an
 * error with its message.
 */
public class PaymentResults {
	/**
	 * Distinct bits, so a success can carry both: PURCHASED | CONSUMED is 3.
	 */
	public static final int RESULT_PURCHASED = 1;
	public static final int RESULT_CONSUMED = 2;

	public final PaymentService payment;
	public final boolean success;
	/** The product (success) or the request's payload (error). */
	public final String sku;
	public final String transactionId;
	/** RESULT_* flags of a success. */
	public final int flags;
	public final String message;

	private PaymentResults(PaymentService payment, boolean success, String sku, String transactionId, int flags, String message) {
		this.payment = payment;
		this.success = success;
		this.sku = sku;
		this.transactionId = transactionId;
		this.flags = flags;
		this.message = message;
	}

	public static PaymentResults success(PaymentService payment, String sku, String transactionId, int result, int state) {
		// result and state are merged into one flags value.
		return new PaymentResults(payment, true, sku, transactionId, result | state, null);
	}

	public static PaymentResults error(PaymentService payment, String payload, String message) {
		// An error has no transaction and flags 0; sku holds the payload.
		return new PaymentResults(payment, false, payload, null, 0, message);
	}

	@Override
	public String toString() {
		// Shows the transaction on success and the message on error.
		return (success ? "Paid " : "Not paid ") + sku + " " + (success ? transactionId : message);
	}
}
