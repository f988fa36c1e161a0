/*
 * Keeps app settings as strings and longs in one private SharedPreferences file, and holds a
 * single shared Facebook interstitial ad in static fields. The setters write synchronously with
 * commit and return whether the write succeeded. loadFullFacebookAd must run before
 * showFullFacebookAd has anything to show. After each dismissal the listener resets the ad
 * counters and loads the next ad.
 */
package torrora.wastickerapp.helper;

import android.content.Context;
import android.content.SharedPreferences;

import torrora.wastickerapp.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class BestStiExt {
    /**
     * Every accessor below reads and writes this one preferences file, so string and long keys
     * share a namespace.
     */
    public static final String STORE_NAME="BESTWASTICKERAPP";

    /**
     * Returns an empty string when the key has never been set.
     */
    public static String getBstPrefString(Context mContext, String key){
        SharedPreferences myPrefs = mContext.getSharedPreferences(STORE_NAME, 0);
        return myPrefs.getString(key, "");
    }

    /**
     * The value comes before the key, unlike the getter.
     */
    public static boolean setBstPrefString(Context mContext, String value, String key){
        SharedPreferences myPrefs = mContext.getSharedPreferences(STORE_NAME, 0);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putString(key, value);
        return prefsEditor.commit();
    }

    public static boolean setBstLongCount(Context mContext, long value, String key){
        SharedPreferences myPrefs = mContext.getSharedPreferences(STORE_NAME, 0);
        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putLong(key, value);
        return prefsEditor.commit();
    }


    /**
     * Returns 0 when the key is absent; SharedPreferences throws ClassCastException if the key
     * holds a string instead.
     */
    public static long getBstLongCount(Context mContext, String key){
        SharedPreferences myPrefs = mContext.getSharedPreferences(STORE_NAME, 0);
        return myPrefs.getLong(key, 0);
    }
    /**
     * Set back to 0 whenever an interstitial is dismissed.
     */
    public static int addPackCount =0;
    public static boolean isFirstAd = true;
    public static InterstitialAd interstitialAd;
    public static void loadFullFacebookAd(final Context context){
        // Each call replaces the shared instance, and the listener reads the static field, so it
        // reloads whichever ad is current.
        interstitialAd = new InterstitialAd(context,context.getString(R.string.interstitial_ad_fb));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                addPackCount = 0;
                isFirstAd = false;
                // Loading again right after dismissal lets the next show call find an ad ready.
                if (interstitialAd!=null){
                    interstitialAd.loadAd();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // retry loading only once after the first error
                if (interstitialAd!=null && isError){
                    interstitialAd.loadAd();
                }
                isError = false;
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
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(listener).build());
    }
    /**
     * Guards the single retry in onError.
     */
    public static boolean isError = true;
    public static void showFullFacebookAd(){
        // When no ad has finished loading, nothing happens and the caller is not told.
        if (interstitialAd != null && interstitialAd.isAdLoaded()){
            interstitialAd.show();
        }
    }

}
