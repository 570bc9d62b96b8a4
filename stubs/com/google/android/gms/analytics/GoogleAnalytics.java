/*
 * Plain stand-in for the Google Analytics service, which is not rebuilt: it hands out trackers
 * that send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    /**
     * Returns a new instance on every call; the real GoogleAnalytics.getInstance returns a
     * singleton.
     */
    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
