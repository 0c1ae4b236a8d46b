/*
 * Reports a failed consent sync to the callback as onComplete(false) and drops the exception.
 */
package com.tappx.core;

public class SyncErrorListener {
    public final SyncClient.Callback callback;

    public SyncErrorListener(SyncClient.Callback callback) {
        this.callback = callback;
    }

    public void onErrorResponse(Exception error) {
        callback.onComplete(false);
    }
}
