// Stand-in for Facebook Audience Network (not served here): an ad service. Only what the app calls.
package com.facebook.ads;

/** Banner sizes. */
public enum AdSize {
    BANNER_HEIGHT_50
}
