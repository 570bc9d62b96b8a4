package com.selrotia.covermylie.main.webview;

import android.view.View;

import com.selrotia.covermylie.models.App;

/**
 * Tapping the page's icon opens the navigation drawer.
 */
public class FaviconClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // App.guiCtrl must be set before the first tap, or this throws.
        App.guiCtrl.openDrawer(v);
    }
}
