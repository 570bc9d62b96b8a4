/*
 * Covers the remove-ads path: choosing an account, buying through IabHelper, reporting the
 * purchase to the server, reacting to the server's verification answer, and removing ads at start
 * when the inventory already holds the item. Ads count as shown only while the adFrag fragment
 * exists and the remove_ads item is visible. IabHelper.ownForTest decides what the helper reports
 * as owned, so it is reset to null along with App.currentActivity before and after each test,
 * which keeps ownership from leaking into other tests.
 */
package com.selrotia.covermylie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.selrotia.covermylie.main.MainActivity;
import com.selrotia.covermylie.main.controllers.IabCtrl;
import com.selrotia.covermylie.models.App;
import com.selrotia.covermylie.models.Const;
import com.selrotia.covermylie.models.Data;
import com.selrotia.covermylie.server.StandInServer;
import com.selrotia.covermylie.utils.iab.IabHelper;
import com.selrotia.covermylie.utils.iab.IabResult;
import com.selrotia.covermylie.utils.iab.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    /**
     * The product id that every test here buys or owns.
     */
    private static final String SKU = "remove_ads.2015_04_13";
    private MainActivity activity;

    @Before
    @After
    public void unpaid() {
        App.currentActivity = null;
        IabHelper.ownForTest(null);
    }

    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private boolean adsShow() {
        return activity.getSupportFragmentManager().findFragmentByTag("adFrag") != null
                && activity.findViewById(R.id.remove_ads).getVisibility() == View.VISIBLE;
    }

    @Test
    public void removeAdsPicksAccountThenBuysAndTellsTheServer() throws Exception {
        StandInServer server = new StandInServer(URI.create(Const.getServerUrl()).getPort());
        try {
            start();
            activity.findViewById(R.id.remove_ads).performClick();
            // The first click only asks for an account, started for a result with request code
            // 1002; the ads stay until a purchase is made.
            ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(1002, pick.requestCode);
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "user@example.com"));
            assertEquals("user@example.com", Data.userAccountName);
            assertTrue(adsShow());

            // With the SKU now owned, the second click completes the purchase: the ad fragment is
            // removed, the item is hidden, a toast shows and a purchase line is sent.
            IabHelper.ownForTest(SKU);
            activity.findViewById(R.id.remove_ads).performClick();
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("adFrag"));
            assertEquals(View.GONE, activity.findViewById(R.id.remove_ads).getVisibility());
            assertEquals(activity.getString(R.string.toast_on_purchase_complete), ShadowToast.getTextOfLatestToast());
            assertTrue(ServerRelayTest.recorded(server, "purchase deviceId="));

            // A finished purchase with this result still marks the ads removed and reports the
            // purchase on the havePurchase path.
            new IabCtrl().onIabPurchaseFinished(new IabResult(7, "Item already owned."), new Purchase(SKU, "order-7"));
            assertTrue(Data.hasPurchasedRemoveAds);
            assertTrue(ServerRelayTest.recorded(server, "havePurchase deviceId="));
        } finally {
            server.stop();
        }
    }

    @Test
    public void serverAnswerKeepsOrBringsBackTheAds() {
        start();
        IabCtrl iabCtrl = new IabCtrl();
        // The answer is read as JSON: verified true keeps the ads hidden, text that is not JSON
        // changes nothing, and verified false brings the ads back with a toast.
        iabCtrl.onServerResponse("{\"verified\":true}");
        assertFalse(adsShow());
        iabCtrl.onServerResponse("<html>not json</html>");
        assertTrue(Data.hasPurchasedRemoveAds);
        iabCtrl.onServerResponse("{\"verified\":false}");
        assertFalse(Data.hasPurchasedRemoveAds);
        assertTrue(adsShow());
        assertEquals(activity.getString(R.string.toast_purchase_not_verified), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseInTheInventoryRemovesTheAdsAtStart() {
        IabHelper.ownForTest(SKU);
        start();
        assertTrue(Data.hasPurchasedRemoveAds);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("adFrag"));
    }
}
