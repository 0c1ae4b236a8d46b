package com.seldara.android.internal;

import android.os.Handler;
import android.os.Looper;

public final class FileUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FileUtils() {
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
