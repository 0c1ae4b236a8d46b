/*
 * The static error and warn methods go straight to the platform log under one tag. The video
 * events are instance methods, reached through get(), that log each campaign's id at info level.
 * The executor is a separate static that every caller shares.
 */
package com.seldara.android.internal;

import android.util.Log;

import com.seldara.android.internal.data.AdRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's log and its one background thread.
 */
public final class Logger {

    private static final String TAG = "Seldara";
    /**
     * Created eagerly when the class loads, so get never returns null.
     */
    private static final Logger INSTANCE = new Logger();

    /** Runs the SDK's background work, one task after another. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private Logger() {
    }

    public static Logger get() {
        return INSTANCE;
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }

    public void onVideoStarted(AdRequest campaign) {
        Log.i(TAG, "Video started, campaign " + campaign.id);
    }

    public void onVideoCompleted(AdRequest campaign) {
        Log.i(TAG, "Video completed, campaign " + campaign.id);
    }

    public void onVideoClosed(AdRequest campaign) {
        Log.i(TAG, "Video closed, campaign " + campaign.id);
    }
}
