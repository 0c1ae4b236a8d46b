package com.seldara.android.internal;

import android.widget.VideoView;

/**
 * Moves the progress ring to the video's position and shows the seconds left, every stepMs
 * until the player's onPause clears the main handler.
 */
public final class ProgressUpdater implements Runnable {

    private final VideoPlayerActivity activity;
    private final int stepMs;

    public ProgressUpdater(VideoPlayerActivity activity, int stepMs) {
        this.activity = activity;
        this.stepMs = stepMs;
    }

    @Override public void run() {
        VideoView video = VideoPlayerActivity.getVideoView(activity);
        int position = video.getCurrentPosition();
        VideoPlayerActivity.getProgressBar(activity).setProgress(position);
        // Rounded up, so the text reads 1 until the video ends.
        int secondsLeft = (Math.max(video.getDuration() - position, 0) + 999) / 1000;
        VideoPlayerActivity.getDurationText(activity).setText(String.valueOf(secondsLeft));
        VideoPlayerActivity.getMainHandler(activity).postDelayed(this, stepMs);
    }
}
