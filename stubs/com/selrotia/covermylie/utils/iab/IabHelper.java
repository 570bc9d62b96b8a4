/*
 * Stand-in for the Play billing helper; billing is not rebuilt. Setup succeeds and it answers
 * unpaid: the inventory holds no purchase and a purchase flow ends cancelled. Only a test's own
 * call to ownForTest makes it hold a purchase, which the inventory and the purchase flow then
 * report. Results arrive later on the main thread, as the real helper's do.
 */
package com.selrotia.covermylie.utils.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /** The SKU a test has made owned, or null: no purchase. */
    private static String ownedSku;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;

    /** No purchase signature is checked here, so the key goes unused. */
    public IabHelper(Context ctx, String base64PublicKey) {}

    /** For tests only: makes the helper hold a purchase of sku, or none when sku is null. */
    public static void ownForTest(String sku) {
        ownedSku = sku;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        log("startSetup");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    /**
     * There is no setup check here; the real helper throws IllegalStateException if it is called
     * before setup has finished.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        log("queryInventoryAsync");
        final Inventory inv = new Inventory();
        if (ownedSku != null) {
            inv.addPurchase(new Purchase(ownedSku, UUID.randomUUID().toString()));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        log("launchPurchaseFlow " + sku);
        // The listener is called before this method returns, unlike the real helper, which reports
        // through handleActivityResult after the purchase activity ends.
        if (sku.equals(ownedSku)) {
            listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(sku, UUID.randomUUID().toString()));
        } else {
            listener.onIabPurchaseFinished(new IabResult(1, "User canceled."), null);
        }
    }

    /** No purchase flow waits for an activity result here. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        log("handleActivityResult " + requestCode + ": nothing pending");
        return false;
    }

    /** Drops the results not yet delivered. */
    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }

    private void log(String msg) {
        if (debugLog) {
            Log.d("IabHelper", msg);
        }
    }
}
