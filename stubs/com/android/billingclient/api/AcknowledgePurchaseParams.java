// Stand-in for Google Play billing's AcknowledgePurchaseParams: the token of the purchase to
// acknowledge.
package com.android.billingclient.api;

import android.text.TextUtils;

public class AcknowledgePurchaseParams {
    private AcknowledgePurchaseParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            if (TextUtils.isEmpty(purchaseToken)) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            // Unlike Play billing's params, which keep the token for getPurchaseToken, these drop
            // it after the check.
            return new AcknowledgePurchaseParams();
        }
    }
}
