// Stand-in for Fabric, a crash-reporting service: a plain replacement that starts its kits,
// which report nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        // Kits are never started, unlike in Fabric.
        if (instance == null) {
            instance = new Fabric();
            Log.d(TAG, "Started with " + kits.length + " kit(s); nothing is reported");
        }
        return instance;
    }
}
