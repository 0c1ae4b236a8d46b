/*
 * Consent answers from the user or the developer; isGranted is true only for the two GRANTED
 * values.
 */
package com.tappx.core;

public enum ConsentAnswer {
    MISSING_ANSWER(false), DENIED_USER(false), GRANTED_USER(true), DENIED_DEVELOPER(false), GRANTED_DEVELOPER(true);

    private final boolean granted;

    ConsentAnswer(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }
}
