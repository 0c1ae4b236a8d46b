// Stand-in for Tappx's privacy endpoint (an ad service, not served here): with no server to ask,
// every consent request and sync fails, so the consent flow is dismissed and the sync retried later.
package com.tappx.core;

public class PrivacyEndpoint implements RemoteConsent.Api, SyncClient.Api {
    @Override
    public void requestConsent(ConsentResponseListener listener, ConsentErrorListener errorListener) {
        errorListener.onErrorResponse(new IllegalStateException("no privacy endpoint"));
    }

    @Override
    public void sendConsent(long elapsedSec, ConsentAnswer answer, SyncResponseListener listener, SyncErrorListener errorListener) {
        errorListener.onErrorResponse(new IllegalStateException("no privacy endpoint"));
    }
}
