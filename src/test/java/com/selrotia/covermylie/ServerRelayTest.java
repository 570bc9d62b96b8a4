/*
 * Checks that ServerRelay's requests reach a running StandInServer in the expected form and that
 * the reply comes back through ServerResponse on the main looper. Once the server is stopped, the
 * same purchase yields null. recorded polls the server's lines and purchaseAnswer pumps the main
 * looper, because the request and reply are handled on other threads.
 */
package com.selrotia.covermylie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selrotia.covermylie.main.MainActivity;
import com.selrotia.covermylie.models.App;
import com.selrotia.covermylie.models.Const;
import com.selrotia.covermylie.server.StandInServer;
import com.selrotia.covermylie.utils.ServerRelay;
import com.selrotia.covermylie.utils.iab.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerRelayTest {

    /** Waits for the stand-in server to record a line that starts with the given words. */
    static boolean recorded(StandInServer server, String start) throws InterruptedException {
        // Polls up to 100 times at 50 ms each, about five seconds, before giving up.
        for (int i = 0; i < 100; i++) {
            for (String line : server.lines) {
                if (line.startsWith(start)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Sends a purchase and waits on the UI thread for the answer its ServerResponse gets. */
    private static List<String> purchaseAnswer() throws InterruptedException {
        final List<String> answers = new ArrayList<>();
        ServerRelay.addPurchase("device", "user@example.com", new Purchase("remove_ads.2015_04_13", "order-1"),
                new ServerRelay.ServerResponse() {
                    @Override
                    public void onServerResponse(String respStr) {
                        // Fails unless onPostExecute delivered the answer on the main thread.
                        assertEquals(Looper.getMainLooper(), Looper.myLooper());
                        answers.add(respStr);
                    }
                });
        // The answer arrives as work posted to the main looper, which runs here only when idle is
        // called, so the loop sleeps and idles until an answer arrives or about five seconds pass.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answers;
    }

    @Test
    public void eventsAndPurchasesReachTheServerAndItsAnswerComesBack() throws Exception {
        StandInServer server = new StandInServer(URI.create(Const.getServerUrl()).getPort());
        try {
            App.currentActivity = null;
            Robolectric.buildActivity(MainActivity.class).setup();
            // Starting MainActivity sends an event naming the activity; deviceId is still unset,
            // so it goes out as the text null.
            assertTrue(recorded(server, "event deviceId=null&type=sv&value=MainActivity"));
            assertEquals("[{\"verified\":false}]", purchaseAnswer().toString());
        } finally {
            server.stop();
        }
        // With the server stopped the connection fails, send catches the IOException, and the
        // callback gets null.
        assertEquals("[null]", purchaseAnswer().toString());
    }
}
