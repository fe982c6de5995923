// Stand-in for Crashlytics, a crash-reporting service: a plain kit that reports nothing.
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }

    public static class Builder {

        /** Any core is accepted: nothing is reported either way. */
        public Builder core(CrashlyticsCore core) {
            // The core is ignored here, unlike Crashlytics, which reports through it.
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics();
        }
    }
}
