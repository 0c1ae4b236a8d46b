/*
 * Formats the message with String.format and logs it at error level under TAG.
 */
package com.tappx.core;

import android.util.Log;

public final class Logger {
    public static final String TAG = "Tappx";

    public static void error(String message, Object... args) {
        Log.e(TAG, String.format(message, args));
    }

    private Logger() {
    }
}
