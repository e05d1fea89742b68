/*
 * Receives the in-app product details requested in BillingSetupListener and hands each product to
 * the main thread as a SkuEnableRunnable that turns on the purchase controls.
 */
package app.finder.ui;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;

import java.util.List;

public class SkuDetailsListener implements SkuDetailsResponseListener {
    public final MainActivity activity;

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

        // A null list is tolerated only when the result isn't OK.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !skuDetailsList.isEmpty()) {
            for (SkuDetails skuDetails : skuDetailsList) {
                if (skuDetails.getSku() == "remove_ad") {
                    // nothing to do for the remove-ads product here
                }
                // Each runnable replaces the click listeners on the same two views, so with
                // several products the last one in the list is what the controls buy. Posting to
                // the UI thread is needed because views may only be changed there.
                activity.runOnUiThread(new SkuEnableRunnable(this, skuDetails));
            }
        }
    }

    public SkuDetailsListener(MainActivity activity) {
        this.activity = activity;
    }
}
