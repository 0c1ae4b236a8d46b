/*
 * Reports a successful consent sync to the callback as onComplete(true).
 */
package com.tappx.core;

public class SyncResponseListener {
    public final SyncClient.Callback callback;

    public SyncResponseListener(SyncClient.Callback callback) {
        this.callback = callback;
    }

    public void onResponse() {
        callback.onComplete(true);
    }
}
