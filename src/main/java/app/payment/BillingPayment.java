/*
 * Runs in-app purchases and price queries through the Play Billing library's BillingClient, which
 * init builds and which purchase, isReady and queryProducts connect lazily. queryProducts caches
 * the returned SkuDetails, and a later purchase looks its SKU up there, so a purchase only
 * launches after a successful product query. A launched flow waits in pendingRequest until the
 * client's listener calls onPurchasesUpdated, which reports to the request's callback and then
 * consumes the bought items.
 */
package app.payment;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Time;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import app.payment.core.PaymentResults;
import app.payment.core.PaymentType;
import app.payment.core.ProductCallback;
import app.payment.core.ProductInfo;
import app.payment.core.PurchaseRequest;
import app.payment.core.RestoreRequest;
import app.restaurant.core.AppLog;
import app.restaurant.core.WaitUtil;
import app.ui.DisplayController;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.microedition.midlet.MIDlet;

class BillingPayment implements PaymentProvider {

	private BillingClient billingClient;
	/**
	 * Null from the start of each queryProducts call until its response arrives, and stays null if
	 * that query fails.
	 */
	private List<SkuDetails> lastSkuDetails;
	private boolean connected;
	/**
	 * Allows one purchase flow at a time; set only after launchBillingFlow returns OK and cleared
	 * when the flow's result arrives.
	 */
	private PurchaseRequest pendingRequest;

	interface PaymentAction {
		void run() throws Exception;
	}

	/**
	 * Wraps a purchase step so any exception, checked or not, becomes an error result on the
	 * request's callback instead of leaving the runnable.
	 */
	class PurchaseTask implements Runnable {
		private final PurchaseRequest request;
		private final PaymentAction action;

		public PurchaseTask(PurchaseRequest request, PaymentAction action) {
			this.request = request;
			this.action = action;
		}

		@Override
		public void run() {
			try {
				action.run();
			} catch (Exception e) {
				AppLog.warn("Failed for " + request);
				request.callback.onResult(
						PaymentResults.error(BillingPayment.this, request.payload, e.getMessage()));
			}
		}
	}

	private void launchPurchase(PurchaseRequest request) throws Exception {
		startPurchaseFlow(request);
	}

	/**
	 * With no pendingRequest the update is only logged. Otherwise the request is cleared on both
	 * paths and reported as success only when the response is OK, a purchase lists the request's
	 * SKU, and that purchase is PURCHASED; any other outcome goes to the callback as an error.
	 */
	private void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		final PurchaseRequest request = pendingRequest;
		if (request == null) {
			AppLog.warn("No pending payment request " + purchases);
			return;
		}
		try {
			if (checkResult("Payment", billingResult))
				throw new Exception(billingResult.getDebugMessage());

			pendingRequest = null;

			// SKU matching ignores case, so a request for 'pro' accepts a purchase listing 'PRO'.
			final Purchase purchase = purchases.stream().filter(p -> containsSku(request, p)).findFirst().orElse(null);
			if (purchase == null)
				throw new Exception("No purchase found for " + request.sku + " " + purchases);
			if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
				throw new Exception("Purchase not completed for " + request.sku + " state " + purchase.getPurchaseState());

			request.callback.onResult(PaymentResults.success(
					request.payment,
					request.sku,
					purchase.getOrderId(),
					PaymentResults.RESULT_PURCHASED,
					PaymentResults.RESULT_CONSUMED));
			// Runs after the success callback, which already reports the item as consumed; the
			// consume outcome is only logged by onConsumed.
			consumePurchases(billingResult, purchases);
		} catch (Exception e) {
			pendingRequest = null;
			AppLog.error("Purchase result " + e.getMessage(), e);
			request.callback.onResult(PaymentResults.error(
					request.payment,
					request.payload,
					e.getMessage()));
		}
	}

	/**
	 * Returns at once when the flag says connected; otherwise starts the asynchronous connection,
	 * whose listener sets or clears connected, and hands isConnected and 5000 to
	 * WaitUtil.waitUntil so the caller proceeds after setup reports back. A failed setup leaves
	 * connected false.
	 */
	private void connect() {
		if (connected) {
			AppLog.info("Already connected");
			return;
		}
		AppLog.info("Start connection");
		billingClient.startConnection(new BillingClientStateListener() {

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if (checkResult("Start connection", billingResult))
					return;
				AppLog.info("Connected");
				connected = true;
			}

			@Override
			public void onBillingServiceDisconnected() {
				connected = false;
			}

		});
		WaitUtil.waitUntil("Connected", 5000, () -> isConnected());
	}

	/**
	 * Sets request.payment before validate runs. Returns quietly when the SKU is not among the
	 * cached query results, and throws while another purchase is pending, which PurchaseTask turns
	 * into an error callback.
	 */
	private void startPurchaseFlow(final PurchaseRequest request) throws Exception {
		request.payment = this;
		request.validate();
		final SkuDetails skuDetails = findSkuDetails(request.sku);
		if (skuDetails == null)
			return;

		if (pendingRequest != null) {
			throw new Exception("Es ist bereits ein Kauf aktiv, "
					+ "es kann kein weiterer gestartet werden, "
					+ "bevor der Kauf abgeschlossen ist.");
		}

		final Time time = new Time();
		time.setToNow();
		// The payload is a fixed prefix plus the current local time in Time's string form; error
		// results echo it back.
		request.payload = "android_apemap_" + time.toString();

		BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
		builder.setSkuDetails(skuDetails);
		final BillingFlowParams purchaseParams = builder.build();

		final BillingResult result = billingClient.launchBillingFlow(getActivity(), purchaseParams);
		if (checkResult("Launch billing", result))
			return;

		pendingRequest = request;
	}

	private static ProductInfo toProduct(SkuDetails d) {
		// Uppercases the SKU that queryProducts sent lowercase, so 'Gold_Pack' is queried as
		// 'gold_pack' and returned as 'GOLD_PACK'; the last two fields stay empty.
		return new ProductInfo(d.getSku().toUpperCase(), d.getPrice(), "", "");
	}

	private SkuDetails findSkuDetails(String sku) {
		final List<SkuDetails> skuDetails = lastSkuDetails;
		if (skuDetails == null) {
			AppLog.warn("lastSkuDetails == null, when searching " + sku);
			return null;
		}
		final SkuDetails detail = skuDetails
				.stream()
				.filter(s -> s.getSku().equalsIgnoreCase(sku))
				.findFirst()
				.orElse(null);
		if (detail == null) {
			AppLog.warn("SkuDetails not found for " + sku);
		}
		return detail;
	}

	/**
	 * Consumes the given purchases.
	 */
	private void consumePurchases(BillingResult billingResult, List<Purchase> purchases) {
		// Serves both the purchase listener and queryPurchasesAsync; a non-OK result stops before
		// anything is consumed.
		if (checkResult("queryPurchases", billingResult))
			return;
		for (Purchase p : purchases) {
			// Purchases in any state other than PURCHASED are skipped and stay unconsumed.
			if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
				AppLog.info("Skip consuming, purchase state " + p.getPurchaseState() + " " + p.getSkus());
				continue;
			}
			AppLog.info("Consume-Product: " + p.getPurchaseToken() + " " + p.getSkus());
			final ConsumeParams.Builder consumeBuilder = ConsumeParams.newBuilder();
			consumeBuilder.setPurchaseToken(p.getPurchaseToken());
			billingClient.consumeAsync(consumeBuilder.build(), (result, outToken) -> {
				onConsumed(result, outToken);
			});
		}
	}

	private void onConsumed(BillingResult billingResult, String outToken) {
		if (!checkResult("Consume product", billingResult))
			AppLog.info("Consuming succeeded " + outToken);
	}

	/**
	 * Queries the existing in-app purchases and consumes them.
	 */
	private void queryExistingPurchases() {
		//@formatter:off
		billingClient.queryPurchasesAsync("inapp", (billingResult, purchases) -> consumePurchases(billingResult, purchases));
		//@formatter:on
	}

	// --
	// utilities

	private static boolean containsSku(final PurchaseRequest request, Purchase p) {
		return p.getSkus()
				.stream()
				.anyMatch(e -> e.equalsIgnoreCase(request.sku));
	}

	/**
	 * Returns true when the response is not OK, so callers treat true as the signal to stop; the
	 * warning carries the code and debug message.
	 */
	private static boolean checkResult(String message, BillingResult result) {
		final boolean abnormal = result.getResponseCode() != BillingClient.BillingResponseCode.OK;
		if (abnormal)
			AppLog.warn(message + " Result: " + result.getResponseCode() + " " + result.getDebugMessage());
		return abnormal;
	}

	private Activity getActivity() {
		return (Activity) MIDlet.context;
	}

	private Boolean isConnected() {
		return connected;
	}

	// throws a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and the caller lets T infer as RuntimeException, so a checked
		// exception leaves without a throws clause.
		throw (T) thrown;
	}

	// --
	// PaymentService

	@Override
	public boolean isSupported() {
		// Returns false whatever the connection state; isReady is the check that connects.
		return false;
	}

	@Override
	public void init(Activity activity) {
		// The client's purchase listener is bound to onPurchasesUpdated, which relies on
		// pendingRequest to find the waiting request.
		final BillingClient.Builder builder = BillingClient.newBuilder(activity);
		//@formatter:off
		builder.setListener((result, list) -> onPurchasesUpdated(result, list));
		//@formatter:on
		builder.enablePendingPurchases();
		this.billingClient = builder.build();
		// noch nicht verbinden, die Verbindung wird benötigt, wenn etwas gestartet wird: vor dem Kauf und vor der Preisabfrage.
	}

	/**
	 * Not supported, always throws.
	 */
	@Override
	public void restoreTransactions(RestoreRequest request) {
		// The outer throw only satisfies flow analysis; sneakyThrow itself throws the checked
		// Exception.
		throw sneakyThrow(new Exception("restoreTransactions() - Not supported!"));
	}

	@Override
	public void purchase(final PurchaseRequest request) {
		// Connecting and consuming leftover purchases happen on the calling thread; the flow
		// itself is launched later on the UI thread through DisplayController.
		connect();
		queryExistingPurchases();
		final DisplayController displayController = DisplayController.getInstance(null);
		displayController.runOnUiThread(new PurchaseTask(request, () -> {
			launchPurchase(request);
		}));
	}

	/**
	 * connects the billingClient if needed
	 */
	@Override
	public boolean isReady() {
		connect();
		return connected;
	}

	@Override
	public PaymentType getType() {
		return PaymentType.GOOGLE_PLAY;
	}

	@Override
	public void queryProducts(final String[] skuList, final ProductCallback callback) {
		AppLog.info("Query product infos");
		lastSkuDetails = null;
		connect();
		//@formatter:off
		final List<String> skuBoxed = Arrays
				.stream(skuList)
				.map(s -> s.toLowerCase())
				.collect(Collectors.toList());
		// @formatter:on
		final SkuDetailsParams.Builder skuDetailsBuilder = SkuDetailsParams.newBuilder();
		skuDetailsBuilder.setSkusList(skuBoxed);
		skuDetailsBuilder.setType("inapp");
		billingClient.querySkuDetailsAsync(skuDetailsBuilder.build(), new SkuDetailsResponseListener() {

			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetails) {
				// On failure the callback gets an empty array and lastSkuDetails stays null, so
				// later purchases cannot find their SKU.
				if (checkResult("Query products", billingResult)) {
					callback.onProducts(new ProductInfo[0]);
					return;
				}
				lastSkuDetails = skuDetails;
				// @formatter:off
				ProductInfo[] products = skuDetails
						.stream()
						.map(d -> toProduct(d))
						.toArray(ProductInfo[]::new);
				// @formatter:on
				callback.onProducts(products);
			}

		});
	}

	@Override
	public void uninit(Activity activity) {
		// Safe to call more than once. The next init's client must connect again.
		if (billingClient == null)
			return;
		billingClient.endConnection();
		billingClient = null;
		connected = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// do nothing
	}

}
