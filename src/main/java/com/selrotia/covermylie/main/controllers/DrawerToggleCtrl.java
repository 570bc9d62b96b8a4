package com.selrotia.covermylie.main.controllers;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;

import com.selrotia.covermylie.R;
import com.selrotia.covermylie.models.App;
import com.selrotia.covermylie.models.Data;

/**
 * Drawer listener keeping first-run state and WebView focus in step with the drawer.
 */
public class DrawerToggleCtrl extends DrawerLayout.SimpleDrawerListener {

    /**
     * Re-applies focus to the WebView when the drawer closes.
     */
    @Override
    public void onDrawerClosed(View view) {
        WebView wv = (WebView) view.getRootView().findViewById(R.id.webview);
        wv.requestFocus(View.FOCUS_DOWN);
        // A drawer opened before the first layout reports no opening, so the automatic mark ends
        // here too: the next opening is the user's.
        Data.drawerAutoOpened = false;
    }

    /**
     * Marks the drawer as opened by the user, unless the app opened it itself.
     */
    @Override
    public void onDrawerOpened(View view) {
        // only a drawer opened by the user ends the first run
        if (!Data.drawerAutoOpened) {
            Data.userOpenedDrawer = true;
            Data.firstRun = false;
            App.guiCtrl.stopHowToAnim(view);
        }
        Data.drawerAutoOpened = false;
    }
}
