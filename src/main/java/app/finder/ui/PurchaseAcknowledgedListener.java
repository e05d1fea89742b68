/*
 * Handles the billing client's reply to a purchase acknowledgement. An OK result shows a short
 * "Purchase Acknowledged" toast, and any other response code is ignored without feedback. The
 * activity passed at construction serves only as the toast's context.
 */
package app.finder.ui;

import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;

public class PurchaseAcknowledgedListener implements AcknowledgePurchaseResponseListener {
    public final MainActivity activity;

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Toast.makeText(activity,"Purchase Acknowledged",Toast.LENGTH_SHORT).show();
        }
    }

    public PurchaseAcknowledgedListener(MainActivity activity) {
        this.activity = activity;
    }
}
