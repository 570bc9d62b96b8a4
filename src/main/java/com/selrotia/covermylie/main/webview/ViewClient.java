package com.selrotia.covermylie.main.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrotia.covermylie.R;
import com.selrotia.covermylie.main.views.ToggleTextView;
import com.selrotia.covermylie.models.App;
import com.selrotia.covermylie.models.Data;

/**
 * Shows each page's URL as it starts and loads the editor into each page as it finishes.
 */
public class ViewClient extends WebViewClient {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The URL shows as soon as loading starts, before the page finishes.
        App.guiCtrl.setUrl(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // a new page keeps the edit mode that the drawer's toggle shows
        ToggleTextView editMode = (ToggleTextView) view.getRootView().findViewById(R.id.edit_mode);
        // The order matters: the editor source goes in first, then the two settings on cml; the
        // tests expect exactly this order.
        App.guiCtrl.injectJs(view, Data.editorSrc);
        App.guiCtrl.injectJs(view, "cml.useContentEditable=" + Data.useContentEditable);
        // Throws if the window has no edit_mode view.
        App.guiCtrl.injectJs(view, "cml.editMode=" + editMode.getChecked());
    }
}
