package com.tappx.core;

/**
 * Sends the stored consent answer to the privacy endpoint.
 */
public class SyncClient {
    public final Api api;

    public SyncClient(Api api) {
        this.api = api;
    }

    public interface Api {
        void sendConsent(long elapsedSec, ConsentAnswer answer, SyncResponseListener listener, SyncErrorListener errorListener);
    }

    public interface Callback {
        void onComplete(boolean isSuccessful);
    }
}
