// Stand-in for Google Analytics (play-services-analytics), which no registry here serves: hits are logged, never sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    public static final String TAG = "AnalyticsTracker";

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Logs the hit with the screen name it was sent on; the log is where the hits are kept. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(params);
        hit.put("screen", screenName);
        Log.i(TAG, trackingId + " " + hit);
    }
}
