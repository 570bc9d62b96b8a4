package com.selrotia.covermylie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selrotia.covermylie.main.MainActivity;
import com.selrotia.covermylie.models.App;
import com.selrotia.covermylie.models.Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void clearAppState() {
        App.currentActivity = null;
    }

    @Test
    public void startLoadsHomeAndOpensDrawerOnFirstRun() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://www.google.com/", shadowOf(webView).getLastLoadedUrl());
        DrawerLayout layout = activity.findViewById(R.id.main_layout);
        assertTrue(layout.isDrawerOpen(activity.findViewById(R.id.nav_drawer)));
        assertTrue(Data.firstRun);
        assertSame(Data.robotoLight, ((TextView) activity.findViewById(R.id.how_to)).getTypeface());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("adFrag"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remove_ads).getVisibility());
    }
}
