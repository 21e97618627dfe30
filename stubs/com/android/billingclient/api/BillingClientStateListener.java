/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
 * only the members the program calls. It answers "unpaid": no purchases, and no purchase flow
 * completes as paid, unless a test's own call sets the purchase.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
