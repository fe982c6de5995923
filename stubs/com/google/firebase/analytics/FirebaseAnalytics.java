// Stand-in for Firebase Analytics, an analytics service: a plain replacement that writes each
// event to Logcat.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    @SuppressWarnings("deprecation")
    public void logEvent(String name, Bundle params) {
        // Names and parameters are not checked here, unlike Firebase, which rejects events with
        // invalid or reserved names.
        StringBuilder line = new StringBuilder(name);
        if (params != null) {
            line.append(" {");
            String separator = "";
            for (String key : params.keySet()) {
                line.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
            line.append('}');
        }
        Log.i(TAG, line.toString());
    }
}
