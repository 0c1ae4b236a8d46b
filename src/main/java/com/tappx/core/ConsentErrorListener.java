/*
 * Turns a failed consent request into the callback's onDismissed and does not pass the exception
 * on.
 */
package com.tappx.core;

public class ConsentErrorListener {
    public final RemoteConsent.Callback callback;

    public ConsentErrorListener(RemoteConsent.Callback callback) {
        this.callback = callback;
    }

    public void onErrorResponse(Exception error) {
        callback.onDismissed();
    }
}
