/*
 * Sends Google Analytics screen views and events through one static tracker shared by every
 * caller, created from the given context on the first call of either method and reused afterwards.
 */
package com.solrinix.tv.eurostar;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsManager {
    private static Tracker tracker;
    private static final String trackerId = "UA-XXXXXXXX-X";

    public static void sendScreenView(Context context, String screenName) {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker(trackerId);
        }

        // Locking on the shared tracker keeps setting the screen name and sending the hit that
        // carries it together, so another locked call cannot change the name between the two
        // steps.
        synchronized (tracker) {
            // Set screen name.
            tracker.setScreenName(screenName);

            // Send a screen view.
            tracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    public static void sendScreenEvent(Context context, String category, String action, String label) {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
            tracker = analytics.newTracker(trackerId);
        }

        synchronized (tracker) {
            // Every event carries the caller's category, action and label with a fixed value of 1.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .setValue(1)
                    .build());
        }
    }
}
