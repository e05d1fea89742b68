/*
 * Runs on the main thread to enable the remove-ads image and the in-app tab and make both start a
 * purchase of the details it carries. The image launches the purchase directly, while the tab
 * first closes the drawer.
 */
package app.finder.ui;

import com.android.billingclient.api.SkuDetails;

public class SkuEnableRunnable implements Runnable {
    public final SkuDetailsListener listener;
    public final SkuDetails details;

    @Override // java.lang.Runnable
    public void run() {


            listener.activity.removeAdsImage.setEnabled(true);
            listener.activity.removeAdsImage.setOnClickListener(new PurchaseClickListener(this));

            listener.activity.inAppTab.setEnabled(true);
            listener.activity.inAppTab.setOnClickListener(new PurchaseRefreshClickListener(this));

    }

    public SkuEnableRunnable(SkuDetailsListener listener, SkuDetails details) {
        this.listener = listener;
        this.details = details;
    }
}
