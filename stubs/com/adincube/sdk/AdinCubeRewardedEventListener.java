// Stand-in for AdinCube's rewarded-ad listener, an ad service: what the ad tells the app.
package com.adincube.sdk;

public abstract class AdinCubeRewardedEventListener {

    public void onAdFetched() {
    }

    public void onAdShown() {
    }

    public void onError(String error) {
    }

    public void onFetchError(String error) {
    }

    /** The ad was watched to the end: the reward is due. */
    public abstract void onAdCompleted();
}
