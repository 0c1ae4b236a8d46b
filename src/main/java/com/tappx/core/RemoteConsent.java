package com.tappx.core;

/**
 * Asks the privacy endpoint whether the consent page must be shown.
 */
public class RemoteConsent {
    public final Api api;

    public RemoteConsent(Api api) {
        this.api = api;
    }

    public interface Api {
        void requestConsent(ConsentResponseListener listener, ConsentErrorListener errorListener);
    }

    public interface Callback {
        void onDismissed();
        void onAccepted(String html, String markChoice);
        void onDeclined();
    }
}
