/*
 * Forwards every PaymentService call to one static PaymentProvider that PaymentFactory creates
 * when the class loads, so all AppPayment instances share it. The static lifecycle methods init,
 * uninit and dispatchActivityResult catch and log any exception, while the instance methods let
 * provider exceptions reach the caller. When dispatcher is null, queries answer false or null and
 * actions do nothing.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;

import app.payment.core.PaymentService;
import app.payment.core.PaymentType;
import app.payment.core.ProductCallback;
import app.payment.core.PurchaseRequest;
import app.payment.core.RestoreRequest;
import app.restaurant.core.AppLog;

public class AppPayment implements PaymentService {
	/**
	 * Public and mutable: assigning it switches the provider for every instance and every static
	 * entry point at once.
	 */
	public static PaymentProvider dispatcher = PaymentFactory.createProvider();

	public static void dispatchActivityResult(final int requestCode, final int resultCode, final Intent data) {
		try {
			if (dispatcher != null)
				dispatcher.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
       		AppLog.error("AppPayment.onActivityResult", e);
        }
	}

	public static void init(Activity activity) {
		try {
			if (dispatcher != null)
				dispatcher.init(activity);
		} catch (Exception e) {
       		AppLog.error("AppPayment.init", e);
        }
	}

	public static void uninit(Activity activity) {
		try {
			if (dispatcher != null)
				dispatcher.uninit(activity);
		} catch (Exception e) {
       		AppLog.error("AppPayment.uninit", e);
        }
	}

	@Override
	public boolean isSupported() {
		return dispatcher != null ? dispatcher.isSupported() : false;
	}

	@Override
	public void restoreTransactions(RestoreRequest request) {
		if (dispatcher != null)
			dispatcher.restoreTransactions(request);
	}

	@Override
	public void purchase(PurchaseRequest request) {
		if (dispatcher != null)
			dispatcher.purchase(request);
	}

	@Override
	public boolean isReady() {
		return dispatcher != null ? dispatcher.isReady() : false;
	}

	@Override
	public PaymentType getType() {
		// A null type means no provider is set.
		return dispatcher != null ? dispatcher.getType() : null;
	}

	@Override
	public void queryProducts(final String[] skus, final ProductCallback callback) {
		if (dispatcher != null)
			dispatcher.queryProducts(skus, callback);
		
	}
}
