/*
 * Same purchase launch as PurchaseClickListener, used by the in-app tab, except that it first
 * closes the navigation drawer so the billing screen opens over the main content.
 */
package app.finder.ui;

import android.view.View;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;

public class PurchaseRefreshClickListener implements android.view.View.OnClickListener{
    public final SkuEnableRunnable runnable;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {

        MainActivity mainActivity = runnable.listener.activity;
        // The drawer is closed before the flow is launched, so it is already shut when the user
        // returns from the billing screen.
        mainActivity.closeDrawer();

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        SkuDetails skuDetails = runnable.details;
        builder.setSkuDetails(skuDetails);

        BillingFlowParams f2 = builder.build();

        mainActivity.billingClient.launchBillingFlow(mainActivity, f2);
    }


    public PurchaseRefreshClickListener(SkuEnableRunnable runnable) {
        this.runnable = runnable;
    }
}
