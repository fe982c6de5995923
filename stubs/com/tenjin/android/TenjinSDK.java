// Stand-in for the Tenjin SDK, an install-attribution service: a plain replacement that logs
// what it is told.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {

    private static final String TAG = "TenjinSDK";

    private static TenjinSDK instance;

    private TenjinSDK() {
    }

    /** The one instance; the API key is not logged. */
    public static synchronized TenjinSDK getInstance(Context context, String apiKey) {
        // Both arguments are ignored; Tenjin uses the key.
        if (instance == null) {
            instance = new TenjinSDK();
        }
        return instance;
    }

    public void connect() {
        Log.i(TAG, "connect");
    }

    public void eventWithName(String name) {
        Log.i(TAG, "event " + name);
    }
}
