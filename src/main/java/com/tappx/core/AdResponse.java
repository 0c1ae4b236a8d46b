package com.tappx.core;

import java.io.Serializable;

/**
 * Travels to the ad activity as an Intent extra, so it is Serializable.
 */
public class AdResponse implements Serializable {
    public final boolean interstitialActivity;

    public boolean usesInterstitialActivity() {
        return interstitialActivity;
    }

    public AdResponse(boolean interstitialActivity) {
        this.interstitialActivity = interstitialActivity;
    }
}
