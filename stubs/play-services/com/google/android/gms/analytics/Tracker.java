// Stand-in for Google Analytics' Tracker (play-services-analytics is not served here): hits are
// only logged.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.v("ANALYTICS", screenName + " " + hit);
    }
}
