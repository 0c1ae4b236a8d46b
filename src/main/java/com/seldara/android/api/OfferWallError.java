/*
 * Immutable holder of one error message. It can be built only through fromMessage, since the
 * constructor is private.
 */
package com.seldara.android.api;

public final class OfferWallError {

    private final String message;

    private OfferWallError(String message) {
        this.message = message;
    }

    public static OfferWallError fromMessage(String message) {
        return new OfferWallError(message);
    }

    public String getMessage() {
        return message;
    }
}
