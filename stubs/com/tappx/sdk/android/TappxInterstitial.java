// Stand-in for Tappx's interstitial ad (an ad service that no registry serves): it fetches and
// shows no ad; it only lets the calls RewardsFragment makes run.
package com.tappx.sdk.android;

import android.app.Activity;

public class TappxInterstitial {

    public TappxInterstitial(Activity activity, String appKey) {
    }

    /** No ad ever becomes ready, so there is nothing to show. */
    public void setAutoShowWhenReady(boolean autoShowWhenReady) {
    }

    public void loadAd() {
    }

    public void destroy() {
    }
}
