/*
 * Plain stand-in for Facebook's app events logger, which is not rebuilt: it only logs locally.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    /**
     * Only logs locally, whereas Facebook's SDK reports an app activation event.
     */
    public static void activateApp(Context context) {
        Log.d("AppEventsLogger", "activateApp " + context.getClass().getSimpleName());
    }

    public static void deactivateApp(Context context) {
        Log.d("AppEventsLogger", "deactivateApp " + context.getClass().getSimpleName());
    }
}
