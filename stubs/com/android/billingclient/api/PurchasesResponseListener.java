/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
 * only the members the program calls. It answers "unpaid": no purchases, and no purchase flow
 * ever completes as paid.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
