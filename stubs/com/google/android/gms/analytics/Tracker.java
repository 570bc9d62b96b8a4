/*
 * Plain stand-in for a Google Analytics tracker, which is not rebuilt: it sends nothing.
 */
package com.google.android.gms.analytics;

/**
 * Has no send or set methods, unlike the real Tracker.
 */
public class Tracker {
}
