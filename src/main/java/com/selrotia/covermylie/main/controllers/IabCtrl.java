/*
 * Reacts to in-app billing callbacks and server verification replies for the remove-ads purchase,
 * keeping Data.hasPurchasedRemoveAds and the ad UI, through App.guiCtrl, in step with each other.
 * Inventory queries and purchase results set the flag from billing data and report events through
 * ServerRelay. A new or already-owned purchase is also sent to the server with this object as the
 * callback, and onServerResponse then sets or clears the flag from the reply's "verified" field.
 * Consuming the purchase clears the flag and shows ads again.
 */
package com.selrotia.covermylie.main.controllers;

import android.widget.Toast;

import com.selrotia.covermylie.R;
import com.selrotia.covermylie.models.App;
import com.selrotia.covermylie.models.Data;
import com.selrotia.covermylie.utils.L;
import com.selrotia.covermylie.utils.ServerRelay;
import com.selrotia.covermylie.utils.iab.IabHelper;
import com.selrotia.covermylie.utils.iab.IabResult;
import com.selrotia.covermylie.utils.iab.Inventory;
import com.selrotia.covermylie.utils.iab.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class IabCtrl
        implements IabHelper.QueryInventoryFinishedListener, IabHelper.OnIabPurchaseFinishedListener,
        IabHelper.OnConsumeFinishedListener, ServerRelay.ServerResponse {

    public IabCtrl() {}

    @Override
    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        // if the in-app billing library has had a chance to setup
        if (App.iabHelper != null) {
            // Response code 0 is billing OK; any other code leaves the flag and the ads as they
            // were.
            switch (result.getResponse()) {
                // billing response OK
                case 0:
                    // if the 'remove ads' purchase exists
                    if (inv.hasPurchase("remove_ads.2015_04_13")) {
                        // only report the event if the purchase was not already known
                        if (!Data.hasPurchasedRemoveAds) {
                            Purchase removeAdsPurchase = inv.getPurchase("remove_ads.2015_04_13");
                            ServerRelay.addEvent(
                                    Data.deviceId, "qr", "possible re-install on orderId=" + removeAdsPurchase.getOrderId());
                        }
                        Data.hasPurchasedRemoveAds = true;
                        App.guiCtrl.removeAds();
                    } else {
                        // With no purchase in the inventory, the flag is cleared and ads are
                        // shown, even if the saved flag said otherwise.
                        Data.hasPurchasedRemoveAds = false;
                        App.guiCtrl.showAds();
                    }
                    break;

                default:
                    L.l("WARNING: failed to query purchase inventory");
                    ServerRelay.addEvent(Data.deviceId, "qr", result.toString());
                    break;
            }
        }
    }

    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        // Every purchase result is reported, whatever its outcome.
        ServerRelay.addEvent(Data.deviceId, "pr", result.toString());
        switch (result.getResponse()) {

            // successful purchase
            case 0:
                Data.hasPurchasedRemoveAds = true;
                App.guiCtrl.removeAds();

                // show the toast now, or keep it for later if no activity is showing
                if (App.currentActivity == null) {
                    Data.toastMesgResId = R.string.toast_on_purchase_complete;
                } else {
                    final String msg = App.currentActivity.getString(R.string.toast_on_purchase_complete);
                    Toast.makeText(App.currentActivity, msg, Toast.LENGTH_LONG).show();
                }

                // send purchase to server
                ServerRelay.addPurchase(Data.deviceId, Data.userAccountName, purchase, this);
                break;

            // already owned, continue as if was just bought
            case 7:
                L.l("WARNING[1/2]: purchase already owned: " + result.toString());
                L.l("WARNING[2/2]: purchase: " + purchase);

                Data.hasPurchasedRemoveAds = true;
                App.guiCtrl.removeAds();

                // confirm with server that ad-free access is allowed
                ServerRelay.havePurchase(Data.deviceId, Data.userAccountName, purchase, this);
                break;

            default:
                L.l("WARNING: purchase failure: " + result.toString());
                break;
        }
    }

    @Override
    public void onServerResponse(String respStr) {
        // A null or empty reply is ignored, so the current flag stays.
        if (respStr == null || respStr.isEmpty()) { return; }

        boolean verified;
        // parse the response
        try {
            JSONObject json = new JSONObject(respStr);
            // getBoolean throws JSONException when the key is missing or cannot be read as a
            // boolean; that case is handled like an unparseable reply and leaves the state
            // unchanged.
            verified = json.getBoolean("verified");
        } catch (JSONException e) {
            L.l("ERROR[1/2]: unable to parse server response string: " + respStr);
            L.l("ERROR[2/2]: exception message: " + e.getLocalizedMessage());
            return;
        }

        // update the purchased status, activating/removing ads as applicable
        if (verified) {
            Data.hasPurchasedRemoveAds = true;
            App.guiCtrl.removeAds();
        } else {
            // An unverified reply revokes the grant, shows ads, and tells the user only if an
            // activity is showing.
            Data.hasPurchasedRemoveAds = false;
            App.guiCtrl.showAds();
            L.l("WARNING: purchase came back unverified!");
            if (App.currentActivity != null) {
                final String mesg = App.currentActivity.getString(R.string.toast_purchase_not_verified);
                Toast.makeText(App.currentActivity, mesg, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        // if the consumed purchase is remove ads
        if (purchase.getSku().equals("remove_ads.2015_04_13")) {
            Data.hasPurchasedRemoveAds = false;
            App.guiCtrl.showAds();
        }
    }
}
