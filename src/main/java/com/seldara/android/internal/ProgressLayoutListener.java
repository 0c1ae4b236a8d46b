package com.seldara.android.internal;

import android.view.ViewTreeObserver;
import android.widget.ProgressBar;

/**
 * Waits for the first layout pass that gives the progress bar a size, then starts the progress
 * once and removes itself.
 */
public final class ProgressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final VideoPlayerActivity activity;

    public ProgressLayoutListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override public void onGlobalLayout() {
        ProgressBar bar = VideoPlayerActivity.getProgressBar(activity);
        if (bar.getWidth() == 0 || bar.getHeight() == 0) return;
        bar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        VideoPlayerActivity.startProgressUpdates(activity);
    }
}
