/*
 * Loads and shows full-screen Audience Network interstitial ads through one process-wide instance.
 * Both loadInterstitialAd and showInterstitialAd first read the "remove_ad" flag from the "myPref"
 * preferences and do nothing when it is true. A successful show reloads into the same ad object,
 * and dismissing that ad builds a fresh one through loadInterstitialAd. A show attempt with
 * nothing ready also builds a fresh one, so repeated showInterstitialAd calls keep an ad loading.
 */
package app.finder.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calritor.findertool.clapphonefinder.phonelocator.find.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.InterstitialAdListener;

public class InterstitialAdManager {
    /**
     * Holds the application context when the manager is created through getInstance, so the static
     * instance does not keep an activity alive.
     */
    public Context context;
    public static InterstitialAdManager instance;
    /**
     * Null until the first load; each loadInterstitialAd call replaces it with a new ad object.
     */
    public InterstitialAd interstitialAd;

    public void loadInterstitialAd() {
        // The flag is read on every call, so setting it stops later loads without recreating the
        // manager.
        SharedPreferences sharedPreferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);

        boolean isRemoveAds = sharedPreferences.getBoolean("remove_ad", false);

        if (isRemoveAds) {

            return;
        }
        interstitialAd = new
                InterstitialAd(context,context.getString(R.string.fb_interstitial));
        // This listener only logs, so a finished load shows nothing by itself; the ad waits for a
        // later showInterstitialAd call.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.e("TAG", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("TAG", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("TAG", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("TAG", "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Returns true only when an already loaded ad was shown. It returns false when ads are
     * removed, or when no ad is ready, in which case it starts a load for a later call.
     */
    public boolean showInterstitialAd() {

        SharedPreferences sharedPreferences = context.getSharedPreferences("myPref", Context.MODE_PRIVATE);

        boolean isRemoveAds = sharedPreferences.getBoolean("remove_ad", false);

        if (isRemoveAds) {

            return false;
        }

        // The field is null before any load and isAdLoaded is false while a load is still running,
        // so an early call falls through to loading.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            Log.d("Interstitial", "showInterstitialAd(): Ad Loaded");
            interstitialAd.show();
            // Load a new interstitial ad for the next time this method is called.
            interstitialAd.loadAd(
                    interstitialAd.buildLoadAdConfig()
                            .withAdListener(new InterstitialAdExtendedListener() {
                                @Override
                                public void onInterstitialActivityDestroyed() {

                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Once the user closes the ad, swaps in a brand-new ad object
                                    // and starts its load with the logging listener.
                                    loadInterstitialAd();
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {

                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }

                                @Override
                                public void onRewardedAdCompleted() {
                                    // Rewarded Ad view complete
                                }

                                @Override
                                public void onRewardedAdServerSucceeded() {
                                    // Rewarded Ad server succeeded
                                }

                                @Override
                                public void onRewardedAdServerFailed() {
                                    // Rewarded Ad server failed
                                }
                            })
                            .build());
            return true;
        } else {
            loadInterstitialAd();
            return false;
        }
    }


    public InterstitialAdManager(Context context) {
        this.context = context;

        // Initializes the ad SDK once per manager, which through getInstance means once per
        // process unless the constructor is called directly.
        AudienceNetworkAds.initialize(context);
    }

    /**
     * Only the application context of the first context passed is kept. Later callers get that
     * same instance whatever context they pass.
     */
    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context.getApplicationContext());
        }
        return instance;
    }
}
