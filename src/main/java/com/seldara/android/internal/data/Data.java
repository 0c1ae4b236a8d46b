package com.seldara.android.internal.data;

import com.squareup.moshi.Moshi;

public final class Data {

    private static final Moshi moshi = new Moshi.Builder().build();

    private Data() {
    }

    /** The SDK's Moshi, shared by the API client and the stored ads. */
    public static Moshi getMoshi() {
        return moshi;
    }
}
