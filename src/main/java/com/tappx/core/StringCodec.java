package com.tappx.core;

/**
 * The SDK keeps its log texts encoded; they stay so here: decode hands back what it is given.
 */
public final class StringCodec {
    public static String decode(String encoded) {
        return encoded;
    }

    private StringCodec() {
    }
}
