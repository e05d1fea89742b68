package app.finder.ui;

import android.view.View;

import com.android.billingclient.api.SkuDetails;
import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;

import java.util.ArrayList;

/**
 * Starts the purchase flow for the single SkuDetails held by the runnable, against the activity's
 * billing client.
 */
public class PurchaseClickListener implements android.view.View.OnClickListener{
    public final SkuEnableRunnable runnable;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {

        // The flow parameters hold exactly one SkuDetails entry.
        c.b.a.a.f.a_2 builder = new c.b.a.a.f.a_2();
        SkuDetails skuDetails = runnable.details;

        ArrayList<SkuDetails> list = new ArrayList<>();
        list.add(skuDetails);
        builder.a = list;

        c.b.a.a.f f2 = builder.a();
        MainActivity mainActivity = runnable.listener.activity;
        mainActivity.billingClient.b(mainActivity, f2);

    }


    public PurchaseClickListener(SkuEnableRunnable runnable) {
        this.runnable = runnable;
    }
}
