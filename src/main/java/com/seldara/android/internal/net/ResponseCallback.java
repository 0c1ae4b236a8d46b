package com.seldara.android.internal.net;

import j2.h0;

import o2.b;
import o2.d;
import o2.d0;

/**
 * Both the response and the failure are dropped, so callers get no result.
 */
public class ResponseCallback implements d<h0> {

    public final ApiClient config;

    @Override
    public void onFailure(b<h0> call, Throwable t) {
    }

    @Override
    public void onResponse(b<h0> call, d0<h0> response) {
    }

    public ResponseCallback(ApiClient apiClient) {
        this.config = apiClient;
    }
}
