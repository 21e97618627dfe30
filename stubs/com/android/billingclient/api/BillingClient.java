/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
 * only the members the program calls. It answers "unpaid": no purchases, and no purchase flow
 * completes as paid, unless a test's own call sets the purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The connection to the store. It connects at once, offers each product it is asked about (with
 * no price), and holds no purchases unless a test sets them; a purchase flow ends as cancelled by
 * the user, unless a test has set the purchase the flow makes.
 */
public class BillingClient {
    private static final List<Purchase> purchases = new ArrayList<>();

    private static Purchase nextPurchase;

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the purchases the store holds (none otherwise). */
    public static synchronized void setPurchases(List<Purchase> list) {
        purchases.clear();
        purchases.addAll(list);
    }

    /** For tests only: the purchase the next purchase flow of its product makes (the user pays). */
    public static synchronized void setNextPurchase(Purchase purchase) {
        nextPurchase = purchase;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answered before startConnection returns. The library reports the setup asynchronously.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    /**
     * Does nothing here. In the library, the client cannot be used after this call.
     */
    public void endConnection() {
    }

    /**
     * The flow is shown; its result is reported afterwards on the UI thread: "cancelled", or the
     * purchase a test set for the product, which the store holds from then on.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase paid;
        synchronized (BillingClient.class) {
            paid = nextPurchase != null && nextPurchase.getSkus().contains(params.skuDetails.getSku()) ? nextPurchase : null;
            if (paid != null) {
                nextPurchase = null;
                purchases.add(paid);
            }
        }
        List<Purchase> bought = paid == null ? null : Collections.singletonList(paid);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchasesUpdated(bought == null
                ? new BillingResult(BillingResponseCode.USER_CANCELED, "Not paid")
                : new BillingResult(BillingResponseCode.OK, ""), bought));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /** Each product asked about is offered, with no price. */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> offered = new ArrayList<>();
        for (String sku : params.skus) {
            try {
                offered.add(new SkuDetails(new JSONObject().put("productId", sku).toString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(sku, e);
            }
        }
        // Every product is offered with no price, and the answer comes before returning, unlike
        // the library's asynchronous one.
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), offered);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> list;
        synchronized (BillingClient.class) {
            list = new ArrayList<>(purchases);
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    /** A consumed purchase is gone from the store. */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        synchronized (BillingClient.class) {
            purchases.removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        }
        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
    }
}
