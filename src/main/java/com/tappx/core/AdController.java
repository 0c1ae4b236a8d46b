/*
 * prepare fills all the public fields together, and release sends -1 and nulls back through
 * prepare. One path therefore resets every field, and a released controller looks the same as a
 * new one.
 */
package com.tappx.core;

import android.content.Context;

/**
 * Holds what the ad activity needs for one request, from prepare until release.
 */
public class AdController {
    /**
     * -1 means nothing is prepared.
     */
    public int requestId = -1;
    public AdLauncher launcher;
    public Context context;
    public String adUnitId;
    public AdLauncher.Listener listener;
    public AdResponse adResponse;

    public void prepare(int requestId, AdLauncher launcher, Context context, String adUnitId, AdLauncher.Listener listener, AdResponse adResponse) {
        this.requestId = requestId;
        this.launcher = launcher;
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
        this.adResponse = adResponse;
    }

    public void release() {
        prepare(-1, null, null, null, null, null);
    }
}
