/*
 * Hosts the main browsing screen, a WebView inside a navigation drawer. onCreate fills shared
 * state in App and Data (controllers, font, device ID, editor script, analytics tracker, billing
 * helper) and then wires the drawer, ads and first-run hints. The in-app purchase runs in two
 * steps through onActivityResult: request 1002 caches the account name and launches the purchase
 * flow under request 1003, and the 1003 result goes back to the billing helper. Later lifecycle
 * methods show a pending toast, switch ads on or off, save preferences and dispose the billing
 * helper.
 */
package com.selrotia.covermylie.main;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.selrotia.covermylie.R;
import com.selrotia.covermylie.main.controllers.DrawerClickListener;
import com.selrotia.covermylie.main.controllers.DrawerToggleCtrl;
import com.selrotia.covermylie.main.controllers.GuiCtrl;
import com.selrotia.covermylie.main.controllers.IabCtrl;
import com.selrotia.covermylie.main.controllers.PrefsCtrl;
import com.selrotia.covermylie.main.webview.ChromeClient;
import com.selrotia.covermylie.main.webview.FaviconClickListener;
import com.selrotia.covermylie.main.webview.ViewClient;
import com.selrotia.covermylie.models.App;
import com.selrotia.covermylie.models.Const;
import com.selrotia.covermylie.models.Data;
import com.selrotia.covermylie.utils.AssetUtils;
import com.selrotia.covermylie.utils.L;
import com.selrotia.covermylie.utils.ServerRelay;
import com.selrotia.covermylie.utils.iab.IabHelper;
import com.selrotia.covermylie.utils.iab.IabResult;

public class MainActivity extends FragmentActivity {

    /** Registered in onCreate and unregistered in onDestroy, so a recreated activity keeps one. */
    private final App lifecycleCallbacks = new App();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request codes 1002 and 1003 are acted on, and any other result is ignored.
        switch(requestCode) {

            case 1002:
                // A result that is not OK stops here, so the purchase flow is not launched.
                if (resultCode != RESULT_OK) {
                    L.l("WARNING: request for user ID result: " + resultCode);
                    break;
                }

                // get and cache account logged into the device
                if (data != null) {
                    // If the intent is null, the previously cached account name is kept and still
                    // passed to the purchase flow below.
                    Data.userAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    ServerRelay.addEvent(Data.deviceId, "gu", Data.userAccountName);
                }

                // launch purchase flow
                ServerRelay.addEvent(Data.deviceId, "pa", "remove_ads.2015_04_13");
                // Request code 1003 makes the purchase result come back into the 1003 case, and
                // the account name is given as the flow's extra data string.
                App.iabHelper.launchPurchaseFlow(this, "remove_ads.2015_04_13", 1003, new IabCtrl(), Data.userAccountName);

                break;

                // pass-through for In app billing
            case 1003:
                // The billing helper needs this result passed to it to finish the purchase and
                // notify its listener.
                App.iabHelper.handleActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        setContentView(R.layout.activity_main);

        Data.robotoLight = AssetUtils.loadAssetAsTypeface(this, "fonts/roboto-light.ttf");
        App.guiCtrl = new GuiCtrl();
        App.prefsCtrl = new PrefsCtrl();
        // Preferences are loaded early in onCreate and saved back in onPause.
        App.prefsCtrl.load(this);

        // This ID is the first argument of every ServerRelay event sent here and in the how-to
        // screen.
        Data.deviceId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // setup the web view
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ChromeClient());
        webView.setWebViewClient(new ViewClient());
        // Starting with empty history means onBackPressed's canGoBack check starts false.
        webView.clearHistory();

        // On SDK levels below 18 the WebView icon database is opened on a private app directory.
        if (Build.VERSION.SDK_INT < 18) {
            WebIconDatabase.getInstance().open(this.getDir("icons", MODE_PRIVATE).getPath());
        }

        // content editable was not supported before api 11
        Data.useContentEditable = Build.VERSION.SDK_INT >= 11;

        // The first page is loaded through the GUI controller, not directly on the WebView.
        App.guiCtrl.loadUrl(webView, "https://www.google.com/");

        // google analytics
        if (App.analyticsTracker == null) {
            // The tracker lives in a static App field, so it is created only once even when the
            // activity is recreated.
            App.analyticsTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics_tracker_config);
        }

        // in-app billing
        App.iabHelper = new IabHelper(this, Const.getIabKey());
        App.iabHelper.enableDebugLogging(false);
        App.iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // This flag also decides in onDestroy whether the helper is disposed, and on
                // success the inventory is queried asynchronously with IabCtrl.
                Data.hasInAppBilling = result.isSuccess();
                if (Data.hasInAppBilling) {
                    App.iabHelper.queryInventoryAsync(new IabCtrl());
                } else {
                    L.l("WARNING: no in app billing: " + result);
                    ServerRelay.addEvent(Data.deviceId, "qr", "in-app billing not available");
                }
            }
        });

        // load the content editable JS
        Data.editorSrc = AssetUtils.loadAssetAsString(this, "js/cml_editor.js");

        // set on click listeners
        DrawerClickListener drawerClickListener = new DrawerClickListener();

        // All five drawer items share one listener instance.
        findViewById(R.id.cml_title).setOnClickListener(drawerClickListener);
        findViewById(R.id.edit_mode).setOnClickListener(drawerClickListener);
        findViewById(R.id.share_screenshot).setOnClickListener(drawerClickListener);
        findViewById(R.id.how_to).setOnClickListener(drawerClickListener);
        findViewById(R.id.remove_ads).setOnClickListener(drawerClickListener);
        DrawerLayout layout = (DrawerLayout) findViewById(R.id.main_layout);

        // set every text view to Roboto Light font in the nav drawer
        AssetUtils.applyFont(layout, 1);

        // add a drawable toggle controller
        layout.setDrawerListener(new DrawerToggleCtrl());

        // show the how_to if it's the first run
        if (Data.firstRun) {
            TextView howToNavTxt = (TextView) findViewById(R.id.how_to);
            App.guiCtrl.startHowToAnim(howToNavTxt);
        }

        // Ads are also shown or removed on each fragment resume, so this covers only the first
        // display.
        if (!Data.hasPurchasedRemoveAds) {
            App.guiCtrl.showAds();
        }

        // open the drawer if the user has never opened it
        if (!Data.userOpenedDrawer) {
            // The flag is set before the drawer opens, which marks this open as automatic rather
            // than by the user.
            Data.drawerAutoOpened = true;
            App.guiCtrl.openDrawer(layout);
        }

        // assign event listeners and other cross platform view items
        ImageView favicon = (ImageView) findViewById(R.id.favicon);
        favicon.setOnClickListener(new FaviconClickListener());
    }

    @Override
    public void onBackPressed() {
        DrawerLayout layout = (DrawerLayout) findViewById(R.id.main_layout);
        View navDrawer = findViewById(R.id.nav_drawer);
        WebView webview = (WebView) findViewById(R.id.webview);

        // Back first closes an open drawer, then steps back through the page history, and only
        // then falls through to the default behaviour.
        if (layout.isDrawerOpen(navDrawer)) {
            layout.closeDrawer(navDrawer);
        } else if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        // The helper is disposed only when setup succeeded, and the field is cleared so a later
        // onCreate starts fresh.
        if (Data.hasInAppBilling && App.iabHelper != null) {
            App.iabHelper.dispose();
            App.iabHelper = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ServerRelay.addEvent(Data.deviceId, "sv", MainActivity.class.getSimpleName());
        AppEventsLogger.activateApp(this);

        // The message is one-shot: it is cleared after showing, so it appears on only one resume.
        if (Data.toastMesgResId != null) {
            String msg = getString(Data.toastMesgResId);
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            Data.toastMesgResId = null;
        }
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();

        // The purchase flag is checked again on every resume, so a purchase finished while away
        // removes the ads.
        if (Data.hasPurchasedRemoveAds) {
            App.guiCtrl.removeAds();
        } else {
            App.guiCtrl.showAds();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppEventsLogger.deactivateApp(this);
        // Preferences are written on every pause, so state changed during the session is saved
        // before the activity can be killed.
        App.prefsCtrl.save(this);
    }
}
