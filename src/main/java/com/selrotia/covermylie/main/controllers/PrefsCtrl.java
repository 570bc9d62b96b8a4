/*
 * Persists a fixed set of Data fields in the private "CML" shared preferences file. load copies
 * them into Data and save writes them back under the same keys, so a key renamed on one side must
 * be renamed on the other.
 */
package com.selrotia.covermylie.main.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.selrotia.covermylie.models.Data;

public class PrefsCtrl {

    public PrefsCtrl() {}

    public void load(Context ctx) {
        // The defaults apply on first launch: firstRun is true, the flags are false, and the
        // account name is null, so the remove-ads item opens the account picker.
        SharedPreferences prefs = ctx.getSharedPreferences("CML", Context.MODE_PRIVATE);

        // restore saved variables
        Data.userOpenedDrawer = prefs.getBoolean("userOpenedDrawer", false);
        Data.firstRun = prefs.getBoolean("firstRun", true);
        Data.lastJsDebugStr = prefs.getString("lastJsDebugString", "");
        Data.userAccountName = prefs.getString("userAccountName", null);
        Data.hasPurchasedRemoveAds = prefs.getBoolean("hasPurchasedRemoveAds", false);
    }

    public void save(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("CML", Context.MODE_PRIVATE);

        // store the required preference items
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("userOpenedDrawer", Data.userOpenedDrawer);
        editor.putBoolean("firstRun", Data.firstRun);
        editor.putString("lastJsDebugString", Data.lastJsDebugStr);
        editor.putString("userAccountName", Data.userAccountName);
        editor.putBoolean("hasPurchasedRemoveAds", Data.hasPurchasedRemoveAds);
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }
}
