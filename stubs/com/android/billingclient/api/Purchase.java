/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
 * only the members the program calls. It answers "unpaid": no purchases, and no purchase flow
 * completes as paid, unless a test's own call sets the purchase.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A purchase, read from its JSON ("orderId", "productIds", "purchaseToken", "purchaseState").
 * Only a test makes one (see BillingClient.setPurchases).
 */
public class Purchase {
    private final JSONObject json;

    /**
     * The signature is ignored here. The library's Purchase keeps it for getSignature.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    /** JSON purchase state 4 is pending; any other is purchased. */
    public int getPurchaseState() {
        return json.optInt("purchaseState", 0) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public List<String> getSkus() {
        List<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            skus.add(ids.optString(i));
        }
        return skus;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }
}
