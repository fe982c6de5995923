// Stand-in for the Crashlytics core, a crash-reporting service: a plain kit that reports
// nothing, enabled or not.
package com.crashlytics.android.core;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    private CrashlyticsCore() {
    }

    public static class Builder {

        /** Either way nothing is reported. */
        public Builder disabled(boolean disabled) {
            // Ignored here; in Crashlytics, true turns reporting off.
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore();
        }
    }
}
