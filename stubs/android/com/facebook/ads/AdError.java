// Stand-in for Facebook Audience Network (not served here): an ad service. Only what the app calls.
package com.facebook.ads;

/** Why an ad did not load. The stand-in never reports one. */
public class AdError {
}
