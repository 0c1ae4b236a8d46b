// Stand-in for Tappx's privacy endpoint (an ad service, not served here): with no server to ask,
// every consent request is answered with a plain consent page of its own and no mark choice, and
// every sync succeeds. It keeps no state and decides nothing.
package com.tappx.core;

public class PrivacyEndpoint implements RemoteConsent.Api, SyncClient.Api {
    private static final String CONSENT_PAGE =
        "<html><body><p>This app and its ad partners would like to use data from your device to show you ads."
            + " Do you agree?</p></body></html>";

    @Override
    public void requestConsent(ConsentResponseListener listener, ConsentErrorListener errorListener) {
        listener.onResponse(CONSENT_PAGE, null);
    }

    @Override
    public void sendConsent(long elapsedSec, ConsentAnswer answer, SyncResponseListener listener, SyncErrorListener errorListener) {
        listener.onResponse();
    }
}
