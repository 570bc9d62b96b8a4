/*
 * Runs MainActivity through create, start and resume under Robolectric with native graphics while
 * a StandInServer listens on the port named in Const.getServerUrl. It prints what a user would
 * see: the URL loaded, whether the drawer is open, and whether the ad banner and the remove-ads
 * item show. It then draws the window's decor view into a bitmap, writes it to target/launch.png,
 * waits for the server to record an event line, and shuts down the activity and the server.
 */
package com.selrotia.covermylie;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.webkit.WebView;

import com.selrotia.covermylie.main.MainActivity;
import com.selrotia.covermylie.models.Const;
import com.selrotia.covermylie.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.net.URI;

/**
 * The app's start here: MainActivity through its lifecycle under Robolectric, with the stand-in
 * of the app's server running. Run it with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        StandInServer server = new StandInServer(URI.create(Const.getServerUrl()).getPort());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the main-looper work posted during start, so the reads below see its effects.
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = activity.findViewById(R.id.webview);
        DrawerLayout layout = activity.findViewById(R.id.main_layout);
        System.out.println("URL loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("drawer open: " + layout.isDrawerOpen(activity.findViewById(R.id.nav_drawer)));
        System.out.println("ad banner shows: "
                + (activity.getSupportFragmentManager().findFragmentByTag("adFrag") != null));
        System.out.println("remove-ads item shows: "
                + (activity.findViewById(R.id.remove_ads).getVisibility() == View.VISIBLE));

        View root = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the window: target/launch.png");

        ServerRelayTest.recorded(server, "event");
        activity.finish();
        server.stop();
    }
}
