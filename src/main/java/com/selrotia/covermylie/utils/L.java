package com.selrotia.covermylie.utils;

import android.util.Log;

public class L {

    /** The app's log line. */
    public static void l(String msg) {
        // Every line goes out under the tag "CML" at info level.
        Log.i("CML", msg);
    }
}
