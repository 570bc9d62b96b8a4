package com.selrotia.covermylie.models;

public class Const {

    /**
     * The app's server; the "cml.server" system property points it elsewhere.
     */
    public static String getServerUrl() {
        // Used whenever the property is unset; the tests read the server's port from this URL,
        // 8765 by default.
        return System.getProperty("cml.server", "http://localhost:8765");
    }

    /**
     * The publisher's Play licence key. It does not ship with the source, so there is none here.
     */
    public static String getIabKey() {
        // Callers always get null here.
        return null;
    }
}
