/*
 * Click handler that closes the navigation drawer and opens MelodyActivity. Unless the static
 * MainActivity.adRemoved flag is set, it then tries to show an interstitial on top.
 */
package app.finder.ui;

import android.content.Intent;
import android.view.View;

import com.calritor.findertool.clapphonefinder.phonelocator.find.MainActivity;
import com.calritor.findertool.clapphonefinder.phonelocator.find.MelodyActivity;

public final class MelodyClickListener implements android.view.View.OnClickListener {
    public final MainActivity activity;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        mainActivity.closeDrawer();
        mainActivity.startActivity(new Intent(mainActivity.getApplicationContext(),
                MelodyActivity.class));
        if (!MainActivity.adRemoved) {
            // The manager also checks its own "remove_ad" preference; when no ad is loaded it only
            // starts a load and nothing is shown.
            InterstitialAdManager.getInstance(mainActivity).showInterstitialAd();
        }
    }

    public MelodyClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
