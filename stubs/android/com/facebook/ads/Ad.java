// Stand-in for Facebook Audience Network (not served here): an ad service. Only what the app calls.
package com.facebook.ads;

/** Something that can be loaded as an ad. */
public interface Ad {
    void loadAd();

    void destroy();
}
