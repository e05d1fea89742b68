package app.finder.ui;

import android.text.TextUtils;
import android.widget.Toast;

import c.b.a.a.o;
import c.b.a.a.p;
import c.b.a.a.x;
import c.b.a.a.y;

import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;

import java.util.ArrayList;

/**
 * Runs after billing setup finishes. It queries product details for every entry of the activity's
 * productList.
 */
public class BillingSetupListener implements c.b.a.a.e {
    public final MainActivity activity;

    @Override
    public void a(c.b.a.a.h billingResult) {
        // Nothing happens for any result other than 0.
        if (billingResult.a == 0) {
            MainActivity mainActivity = activity;
            if (mainActivity.billingClient.a()) {
                // The query works on a copy, so later changes to productList don't affect it.
                ArrayList skuList = new ArrayList<>(mainActivity.productList);

                c.b.a.a.d_2 queryRequest = (c.b.a.a.d_2) mainActivity.
                        billingClient;

                final c.b.a.a.j skuDetailsResponseListener =
                        new SkuDetailsListener(mainActivity);

                final c.b.a.a.d_2 billingClient = queryRequest;
                if (!billingClient.a()) {
                    // In this branch the listener gets o.k and a null list.
                    skuDetailsResponseListener.a(o.k, null);
                } else if (!TextUtils.isEmpty("inapp")) {
                    ArrayList arrayList = new ArrayList();
                    final ArrayList list = skuList;
                    for (int i = 0; i < list.size(); i++) {
                        // Every entry must be a non-empty String. An empty one throws
                        // IllegalArgumentException, and a non-String throws ClassCastException.
                        final String str = (String) list.get(i);
                        if (TextUtils.isEmpty(str)) {
                            throw new IllegalArgumentException("SKU must be set.");
                        }
                        arrayList.add(new p(str));
                    }
                    if (billingClient.g(new x(
                            billingClient, "inapp", arrayList,
                            skuDetailsResponseListener),
                            30000L,
                            new y(
                                    skuDetailsResponseListener),
                            billingClient.c()) == null) {
                        // When g returns null, the listener gets the result of e() and a null
                        // list.
                        skuDetailsResponseListener.a(billingClient.e(),
                                null);
                    }
                } else {
                    c.e.a.b.g.f.i.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    skuDetailsResponseListener.a(o.f, null);
                }
            } else {
                // Shown when billingClient.a() is false after a 0 result.
                Toast.makeText(mainActivity, "Billing Client is not ready", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public BillingSetupListener(MainActivity activity) {
        this.activity = activity;
    }
}
