/*
 * Each call returns a new BillingPayment as the payment provider.
 */
package app.payment;

public class PaymentFactory {
	public static PaymentProvider createProvider() {
		return new BillingPayment();
	}
}
