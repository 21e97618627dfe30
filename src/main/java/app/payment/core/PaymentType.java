package app.payment.core;

/**
 * The store a payment goes through.
 */
public enum PaymentType {
	/**
	 * The only value, so every payment has this type.
	 */
	GOOGLE_PLAY
}
