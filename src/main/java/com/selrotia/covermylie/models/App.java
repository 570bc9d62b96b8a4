package com.selrotia.covermylie.models;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.analytics.Tracker;
import com.selrotia.covermylie.main.controllers.GuiCtrl;
import com.selrotia.covermylie.main.controllers.PrefsCtrl;
import com.selrotia.covermylie.utils.iab.IabHelper;

/**
 * App-wide controllers and the activity now showing, kept in step by the activity lifecycle.
 */
public class App implements Application.ActivityLifecycleCallbacks {

    /**
     * These stay null until something assigns them, so every reader depends on that happening
     * first.
     */
    public static IabHelper iabHelper;
    public static GuiCtrl guiCtrl;
    public static PrefsCtrl prefsCtrl;
    public static Tracker analyticsTracker;

    /** The activity now showing: set on resume, cleared on pause, null when none shows. */
    public static Activity currentActivity;

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the current one. A pause that arrives after the
        // next activity has resumed then cannot wipe it.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {}
}
