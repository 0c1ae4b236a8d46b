package com.tappx.core;

/**
 * The privacy endpoint's answer: a consent page to show (with its mark choice), or none when no
 * consent is asked, which counts as declined.
 */
public class ConsentResponseListener {
    public final RemoteConsent.Callback callback;

    public ConsentResponseListener(RemoteConsent remoteConsent, RemoteConsent.Callback callback) {
        this.callback = callback;
    }

    public void onResponse(String html, String markChoice) {
        if (html != null) {
            callback.onAccepted(html, markChoice);
        } else {
            callback.onDeclined();
        }
    }
}
