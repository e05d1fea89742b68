/*
 * Click handler that opens the billing purchase screen for the one product whose SkuDetails the
 * owning SkuEnableRunnable captured. It uses the billing client and activity reached through
 * runnable.listener.activity.
 */
package app.finder.ui;

import android.view.View;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;

public class PurchaseClickListener implements android.view.View.OnClickListener{
    public final SkuEnableRunnable runnable;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        SkuDetails skuDetails = runnable.details;
        builder.setSkuDetails(skuDetails);

        BillingFlowParams f2 = builder.build();
        MainActivity mainActivity = runnable.listener.activity;
        // The BillingResult returned by launchBillingFlow is dropped here; purchase results reach
        // the app through the billing client's purchase update callback.
        mainActivity.billingClient.launchBillingFlow(mainActivity, f2);

    }


    public PurchaseClickListener(SkuEnableRunnable runnable) {
        this.runnable = runnable;
    }
}
