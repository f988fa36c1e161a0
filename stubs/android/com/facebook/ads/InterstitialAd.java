// Stand-in for Facebook Audience Network (not served here): an ad service. Only what the app calls.
package com.facebook.ads;

import android.content.Context;

/** A full-screen ad. The stand-in never has an ad loaded, so show() is never reached. */
public class InterstitialAd implements Ad {
    public InterstitialAd(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    @Override
    public void loadAd() {
    }

    public void loadAd(LoadConfig config) {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    @Override
    public void destroy() {
    }

    /** Settings of one load: the listener to call. */
    public static class LoadConfig {
    }

    public static class LoadConfigBuilder {
        public LoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            return this;
        }

        public LoadConfig build() {
            return new LoadConfig();
        }
    }
}
