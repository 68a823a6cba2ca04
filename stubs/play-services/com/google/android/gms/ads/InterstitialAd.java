// Stand-in for Google Mobile Ads' interstitial (play-services-ads is not served here): it loads and
// shows no ad; show() counts as an ad shown and closed, so the listener's reload runs as it would.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Log.v("ADS", "Interstitial stand-in: no ad for " + adUnitId);
    }

    public void show() {
        // The library's show() displays nothing until an ad has loaded, whereas here a set
        // listener is told of a close at once on every call.
        if (listener != null)
            listener.onAdClosed();
    }
}
