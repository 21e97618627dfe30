/*
 * Adds activity lifecycle and activity-result hooks to PaymentService, which AppPayment forwards
 * to its provider.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;

import app.payment.core.PaymentService;

interface PaymentProvider extends PaymentService {
	void onActivityResult(int requestCode, int resultCode, Intent data);

	void init(Activity activity);

	void uninit(Activity activity);
}
