/*
 * Reacts to the billing client finishing its connection by asking for in-app product details,
 * which starts the purchase chain: SkuDetailsListener receives the details, SkuEnableRunnable
 * wires up the remove-ads controls, and the click listeners launch the billing flow. It reads the
 * activity's billingClient and productList, so both must be set before the connection completes.
 */
package app.finder.ui;

import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;

import java.util.ArrayList;

public class BillingSetupListener implements BillingClientStateListener {
    public final MainActivity activity;

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Nothing happens for any result other than OK.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            MainActivity mainActivity = activity;
            if (mainActivity.billingClient.isReady()) {
                // Copies productList so the query uses the entries present at this moment rather
                // than the live list.
                ArrayList skuList = new ArrayList<>(mainActivity.productList);

                final SkuDetailsResponseListener skuDetailsResponseListener =
                        new SkuDetailsListener(mainActivity);

                // Every entry must be a non-empty String: an empty one throws
                // IllegalArgumentException("SKU must be set.").
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType("inapp").build();
                // Results arrive later in SkuDetailsListener, not when this call returns.
                mainActivity.billingClient.querySkuDetailsAsync(params, skuDetailsResponseListener);
            } else {
                // Shown when billingClient.isReady() is false after an OK result.
                Toast.makeText(mainActivity, "Billing Client is not ready", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public BillingSetupListener(MainActivity activity) {
        this.activity = activity;
    }
}
