package app.finder.ui;

import android.widget.Toast;

import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;

/**
 * Shows a toast only on result 0. Any other result passes silently.
 */
public class PurchaseAcknowledgedListener implements c.b.a.a.b_2 {
    public final MainActivity activity;

    @Override
    public void a(c.b.a.a.h billingResult) {
        if (billingResult.a == 0) {
            Toast.makeText(activity,"Purchase Acknowledged",Toast.LENGTH_SHORT).show();
        }
    }

    public PurchaseAcknowledgedListener(MainActivity activity) {
        this.activity = activity;
    }
}
