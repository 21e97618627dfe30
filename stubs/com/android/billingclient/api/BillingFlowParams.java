/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which is not served here:
 * only the members the program calls. It answers "unpaid": no purchases, and no purchase flow
 * completes as paid, unless a test's own call sets the purchase.
 */
package com.android.billingclient.api;

/**
 * What a purchase flow buys.
 */
public class BillingFlowParams {
    final SkuDetails skuDetails;

    private BillingFlowParams(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(skuDetails);
        }
    }
}
