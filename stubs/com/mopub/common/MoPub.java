// Stand-in for MoPub, an ad service: a plain replacement with nothing to do when the activity
// pauses or stops.
package com.mopub.common;

import android.app.Activity;

public final class MoPub {

    private MoPub() {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
