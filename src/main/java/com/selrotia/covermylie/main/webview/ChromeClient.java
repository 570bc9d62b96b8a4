/*
 * Passes WebView page events into the app: the page's icon is shown in the favicon ImageView found
 * from the WebView's root view, and each JavaScript console message is formatted, kept in
 * Data.lastJsDebugStr and logged.
 */
package com.selrotia.covermylie.main.webview;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selrotia.covermylie.R;
import com.selrotia.covermylie.models.Data;
import com.selrotia.covermylie.utils.L;

/**
 * Puts the page's icon in the favicon view and logs the page's console messages.
 */
public class ChromeClient extends WebChromeClient {

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        ImageView favicon = (ImageView) view.getRootView().findViewById(R.id.favicon);
        favicon.setImageBitmap(icon);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The format is source:line: message, e.g. page.js:3: boom; returning true marks the
        // message as handled.
        Data.lastJsDebugStr = consoleMessage.sourceId() + ":" + consoleMessage.lineNumber()
                + ": " + consoleMessage.message();
        L.l("JS: " + Data.lastJsDebugStr);
        return true;
    }
}
