package app.finder.ui;

import android.view.View;

import com.android.billingclient.api.SkuDetails;
import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;

import java.util.ArrayList;

/**
 * Same purchase flow as PurchaseClickListener, except the navigation drawer is closed first.
 */
public class PurchaseRefreshClickListener implements android.view.View.OnClickListener{
    public final SkuEnableRunnable runnable;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {

        MainActivity mainActivity = runnable.listener.activity;
        // The drawer closes before the purchase UI opens.
        mainActivity.closeDrawer();

        c.b.a.a.f.a_2 builder = new c.b.a.a.f.a_2();
        SkuDetails skuDetails = runnable.details;

        ArrayList<SkuDetails> list = new ArrayList<>();
        list.add(skuDetails);
        builder.a = list;

        c.b.a.a.f f2 = builder.a();

        mainActivity.billingClient.b(mainActivity, f2);
    }


    public PurchaseRefreshClickListener(SkuEnableRunnable runnable) {
        this.runnable = runnable;
    }
}
