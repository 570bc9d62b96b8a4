package com.selrotia.covermylie.models;

import android.graphics.Typeface;

/**
 * The app's shared state; PrefsCtrl saves and restores part of it.
 */
public class Data {

    public static String userAccountName;
    public static String deviceId;
    public static Typeface robotoLight;

    /**
     * Sent to every page when it finishes loading, as cml.useContentEditable.
     */
    public static boolean useContentEditable;
    public static String editorSrc;

    public static boolean hasInAppBilling;
    public static boolean hasPurchasedRemoveAds;

    public static boolean firstRun;
    public static boolean userOpenedDrawer;
    public static boolean drawerAutoOpened;

    /** A message to show on the next resume, when no activity was showing to show it at once. */
    public static Integer toastMesgResId;
    /**
     * Holds only the latest console message; each new one overwrites it.
     */
    public static String lastJsDebugStr;
}
