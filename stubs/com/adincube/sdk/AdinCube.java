// Stand-in for AdinCube, an ad service: a plain replacement whose rewarded ad is always
// fetched and always watched to the end.
package com.adincube.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdinCube {

    private AdinCube() {
    }

    public static final class Rewarded {

        private static AdinCubeRewardedEventListener listener;
        private static boolean ready;

        private Rewarded() {
        }

        public static void setEventListener(AdinCubeRewardedEventListener eventListener) {
            listener = eventListener;
        }

        /** An ad is ready once onAdFetched is told. */
        public static void fetch(Activity activity) {
            post(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                    if (listener != null) {
                        listener.onAdFetched();
                    }
                }
            });
        }

        public static boolean isReady(Activity activity) {
            return ready;
        }

        /** Shows the ready ad to the end, using it up; with none ready tells onError. */
        public static void show(Activity activity) {
            if (!ready) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onError("No ad is ready");
                        }
                    }
                });
                return;
            }
            ready = false;
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShown();
                    }
                }
            });
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdCompleted();
                    }
                }
            });
        }

        private static void post(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
