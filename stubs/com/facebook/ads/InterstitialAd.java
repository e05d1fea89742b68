// Stand-in for Audience Network's InterstitialAd: it shows no ad. A load reports loaded to its
// listener, and show reports displayed.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadAdConfig config) {
        listener = config.listener;
        loaded = true;
        // This runs before loadAd returns, while Audience Network reports a load later, once the
        // network answers.
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Audience Network's show returns a boolean, and onInterstitialDismissed is never called here.
     */
    public void show() {
        loaded = false;
        listener.onInterstitialDisplayed(this);
    }

    public static class LoadAdConfig {
        private final InterstitialAdListener listener;

        private LoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class LoadConfigBuilder {
        private InterstitialAdListener listener;

        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig build() {
            return new LoadAdConfig(listener);
        }
    }
}
