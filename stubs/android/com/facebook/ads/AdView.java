// Stand-in for Facebook Audience Network (not served here): an ad service. Only what the app calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** A banner view. The stand-in loads nothing, so it stays an empty view of no size. */
public class AdView extends View implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    @Override
    public void loadAd() {
    }

    @Override
    public void destroy() {
    }
}
