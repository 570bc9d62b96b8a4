/*
 * Sends the app's events and purchase records to its server as form-encoded HTTP POSTs on
 * AsyncTask's thread pool, so callers never wait on the network. addEvent, addPurchase and
 * havePurchase each choose a path and list name/value pairs; send joins them into a body, posts it
 * to Const.getServerUrl() plus the path and reads the whole reply. That reply, or null after any
 * IOException, reaches the optional ServerResponse on the UI thread through onPostExecute.
 */
package com.selrotia.covermylie.utils;

import android.os.AsyncTask;

import com.selrotia.covermylie.models.Const;
import com.selrotia.covermylie.utils.iab.Purchase;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the app's events and purchases to its server off the UI thread.
 */
public class ServerRelay {

    /** Gets the server's answer on the UI thread, or null when the request failed. */
    public interface ServerResponse {
        /**
         * respStr is the complete reply body decoded as UTF-8.
         */
        void onServerResponse(String respStr);
    }

    public static void addEvent(String deviceId, String type, String value) {
        // No callback is given, so the reply is read and then dropped.
        send("event", null, "deviceId", deviceId, "type", type, "value", value);
    }

    public static void addPurchase(String deviceId, String accountName, Purchase purchase, ServerResponse response) {
        send("purchase", response, "deviceId", deviceId, "account", accountName,
                "sku", purchase.getSku(), "orderId", purchase.getOrderId());
    }

    public static void havePurchase(String deviceId, String accountName, Purchase purchase, ServerResponse response) {
        send("havePurchase", response, "deviceId", deviceId, "account", accountName,
                "sku", purchase.getSku(), "orderId", purchase.getOrderId());
    }

    /**
     * Posts the name/value pairs, form encoded, to the server's path.
     */
    private static void send(final String path, final ServerResponse response, final String... params) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... none) {
                try {
                    StringBuilder body = new StringBuilder();
                    // params must alternate name and value. Example: "type", "x", "value", null
                    // gives type=x&value=null, since String.valueOf turns null into the text null
                    // before encoding; only the values are URL-encoded.
                    for (int i = 0; i < params.length; i += 2) {
                        body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                                .append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(Const.getServerUrl() + "/" + path).openConnection();
                    // Timeouts of 5 s to connect and 10 s per read turn a dead server into an
                    // IOException rather than a stuck pool thread.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    return AssetUtils.readAll(conn.getInputStream());
                } catch (IOException e) {
                    L.l("ERROR: server request " + path + " failed: " + e.getLocalizedMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String respStr) {
                if (response != null) {
                    response.onServerResponse(respStr);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
