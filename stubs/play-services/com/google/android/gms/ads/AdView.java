// Stand-in for Google Mobile Ads' banner view (play-services-ads is not served here): an empty
// View that the layouts hold; it loads and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;

    /**
     * Here only View reads the layout attributes, whereas the library's AdView also takes its ad
     * size and ad unit id from them.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.v("ADS", "Banner stand-in: no ad for " + adUnitId);
    }
}
