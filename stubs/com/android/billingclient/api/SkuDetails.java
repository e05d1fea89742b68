// Stand-in for Google Play billing's SkuDetails: the product a details query answers with.
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    /**
     * Play billing parses its SkuDetails from a JSON string instead.
     */
    public SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
