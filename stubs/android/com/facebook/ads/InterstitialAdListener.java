// Stand-in for Facebook Audience Network (not served here): an ad service. Only what the app calls.
package com.facebook.ads;

/** Callbacks of a full-screen ad. The stand-in calls none of them. */
public interface InterstitialAdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
