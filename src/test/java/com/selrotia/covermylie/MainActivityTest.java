/*
 * Drives MainActivity under Robolectric through first start, browsing and the back key, the
 * drawer, saved preferences, edit mode and screenshot sharing. start builds a resumed activity and
 * keeps its WebView and DrawerLayout for the tests; idleFor advances the main looper and brings
 * drawer slides to their end. The tests read and set the static Data and App fields the activity
 * shares, so values written early in a test shape what later steps see.
 */
package com.selrotia.covermylie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotia.covermylie.main.MainActivity;
import com.selrotia.covermylie.models.App;
import com.selrotia.covermylie.models.Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView webView;
    private DrawerLayout layout;

    @Before
    public void clearAppState() {
        // App.currentActivity is static, so it could still hold an activity from an earlier test.
        App.currentActivity = null;
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webview);
        layout = activity.findViewById(R.id.main_layout);
    }

    /** Lets time pass; the drawer's slide then ends on computeScroll. */
    private void idleFor(int millis) {
        // DrawerLayout moves only when computeScroll is called, and no frame calls it here, so it
        // is called by hand after time has passed to let a slide finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        for (int i = 0; i < 3; i++) {
            layout.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean drawerOpen() {
        return layout.isDrawerOpen(activity.findViewById(R.id.nav_drawer));
    }

    @Test
    public void startLoadsHomeAndOpensDrawerOnFirstRun() {
        start();
        // On first run the activity loads the Google home page and opens the drawer.
        assertEquals("https://www.google.com/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(drawerOpen());
        assertTrue(Data.firstRun);
        // how_to has a background only during first run; the preferences test finds none once
        // first run has ended.
        assertNotNull(activity.findViewById(R.id.how_to).getBackground());
        assertSame(Data.robotoLight, ((TextView) activity.findViewById(R.id.how_to)).getTypeface());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("adFrag"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_ads).getVisibility());

        // Counts the Application's registered lifecycle callbacks through its private field;
        // recreate must leave the count unchanged, or the same lifecycle events would be handled
        // more than once.
        List<?> callbacks = ReflectionHelpers.getField(activity.getApplication(), "mActivityLifecycleCallbacks");
        int registered = callbacks.size();
        controller.recreate();
        assertEquals(registered, callbacks.size());
    }

    @Test
    public void browseShowsUrlAndIconAndBackWalksDrawerThenHistory() {
        start();
        ShadowWebView web = shadowOf(webView);
        // From here each loadUrl makes the shadow call the WebViewClient's page callbacks, which
        // is how the app's ViewClient puts the new URL in urlText.
        web.performSuccessfulPageLoadClientCallbacks();
        webView.loadUrl("https://example.com/");
        // Later loads, such as the javascript: URLs injected when a page finishes, no longer fire
        // the callbacks.
        web.performNoPageLoadClientCallbacks();
        idleFor(0);
        assertEquals("https://example.com/", ((TextView) activity.findViewById(R.id.urlText)).getText().toString());

        Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        web.getWebChromeClient().onReceivedIcon(webView, icon);
        assertSame(icon, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.favicon)).getDrawable()).getBitmap());
        web.getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("boom", "page.js", 3, ConsoleMessage.MessageLevel.ERROR));
        assertTrue(Data.lastJsDebugStr.contains("boom"));

        // The drawer is still open from first run, so this back press closes it instead of leaving
        // the page.
        activity.onBackPressed();
        idleFor(1000);
        assertFalse(drawerOpen());
        // Two history entries give the WebView a page to go back to, so the next press calls
        // goBack; the press after that finds none and finishes the activity.
        web.pushEntryToHistory("https://example.com/");
        web.pushEntryToHistory("https://example.com/next");
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerOpenedByUserEndsFirstRun() {
        start();
        webView.loadUrl("https://example.com/");

        // Tapping the title returns to the home page and shuts the drawer; first run stays on
        // because the user has not opened the drawer.
        activity.findViewById(R.id.cml_title).performClick();
        idleFor(1000);
        assertEquals("https://www.google.com/", shadowOf(webView).getLastLoadedUrl());
        assertFalse(drawerOpen());
        assertTrue(Data.firstRun);

        // Opening the drawer from the favicon is the user's own act, so userOpenedDrawer is set
        // and first run ends.
        activity.findViewById(R.id.favicon).performClick();
        idleFor(1000);
        assertTrue(drawerOpen());
        assertTrue(Data.userOpenedDrawer);
        assertFalse(Data.firstRun);
    }

    @Test
    public void preferencesSavedOnPauseKeepTheDrawerShutOnTheNextStart() {
        start();
        Data.userOpenedDrawer = true;
        Data.firstRun = false;
        // Pausing saves these values; flipping them back afterwards means the next start can only
        // see them as set by restoring the saved preferences.
        controller.pause().stop().destroy();
        Data.userOpenedDrawer = false;
        Data.firstRun = true;

        start();
        assertFalse(drawerOpen());
        assertFalse(Data.firstRun);
        assertNull(activity.findViewById(R.id.how_to).getBackground());
    }

    @Test
    public void editModeToggleTellsThePageAndEachPageGetsTheEditor() {
        start();
        final List<String> loads = new ArrayList<>();
        WebViewClient viewClient = shadowOf(webView).getWebViewClient();
        // The app's client is kept aside and replaced by one that records each URL, so the
        // javascript: loads the toggle causes can be checked in order.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loads.add(url);
            }
        });
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        TextView editMode = activity.findViewById(R.id.edit_mode);
        int offColor = editMode.getCurrentTextColor();

        // Each click flips the toggle's colour and tells the page the new mode; switching off also
        // closes the editor, which gives the three loads checked below.
        editMode.performClick();
        assertNotEquals(offColor, editMode.getCurrentTextColor());
        editMode.performClick();
        assertEquals(offColor, editMode.getCurrentTextColor());
        idleFor(0);
        assertEquals(Arrays.asList("javascript:cml.editMode=true", "javascript:cml.editMode=false",
                "javascript:cml.closeEditor();"), loads);

        editMode.performClick();
        idleFor(0);
        loads.clear();
        // A finished page sent to the app's own client gets the editor source first, then the
        // contentEditable flag, then the edit mode, which is still on.
        viewClient.onPageFinished(webView, "https://example.com/");
        idleFor(0);
        assertTrue(Data.editorSrc.contains("closeEditor"));
        assertEquals(Arrays.asList("javascript:" + Data.editorSrc, "javascript:cml.useContentEditable=true",
                "javascript:cml.editMode=true"), loads);
    }

    @Test
    public void shareScreenshotSavesPngAndOpensChooser() {
        start();
        // AsyncTask work runs inline, so the screenshot is written before idleFor drains the main
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.share_screenshot).performClick();
        assertEquals(activity.getString(R.string.toast_share_start), ShadowToast.getTextOfLatestToast());
        idleFor(0);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_intent_prompt), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(activity.getString(R.string.share_message), send.getStringExtra(Intent.EXTRA_TEXT));
        // The PNG is saved in the app's external files folder and shared by its file URI.
        File png = new File(activity.getExternalFilesDir(null), "real_screenshot.png");
        assertEquals(Uri.fromFile(png), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(png.length() > 0);
    }

    @Test
    public void shareScreenshotThatCannotBeSavedShowsTheError() {
        start();
        // A directory where the PNG should go makes the save fail; the error toast shows and no
        // chooser starts.
        assertTrue(new File(activity.getExternalFilesDir(null), "real_screenshot.png").mkdirs());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.findViewById(R.id.share_screenshot).performClick();
        idleFor(0);
        assertEquals(activity.getString(R.string.toast_share_err), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
