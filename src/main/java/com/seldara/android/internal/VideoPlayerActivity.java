/*
 * Plays an ad offer's local video file full screen. start launches it with the offer as a
 * parcelable extra. onCreate wires the views and listeners, finishes at once when no video is
 * available, and checks the skip-button setting on a background executor. onPause and onResume
 * save and restore the playback position, time the exit button from the elapsed position, and
 * start or cancel work on the main-looper handler. Completion or skip reports completion and hands
 * off to the end card; the exit button stops playback and reports the close. The static accessors
 * give other classes read access to the views and handler.
 */
package com.seldara.android.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.seldara.android.R;
import com.seldara.android.internal.data.AdOffer;

public final class VideoPlayerActivity extends BaseActivity {

    public static void start(Context context, AdOffer ad) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("video", ad);
        // Android rejects startActivity from a non-Activity context, such as the application
        // context, unless the new-task flag is set, so the flag is added only in that case.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static ProgressBar getProgressBar(VideoPlayerActivity activity) {
        return activity.progressBar;
    }

    public static void startProgressUpdates(VideoPlayerActivity activity) {
        activity.startProgressUpdates();
    }

    public static VideoView getVideoView(VideoPlayerActivity activity) {
        return activity.videoView;
    }

    public static TextView getDurationText(VideoPlayerActivity activity) {
        return activity.durationText;
    }

    public static Handler getMainHandler(VideoPlayerActivity activity) {
        return activity.mainHandler;
    }

    /**
     * Back presses do nothing, so leaving depends on the exit or skip button or on playback
     * completing.
     */
    @Override public void onBackPressed() {
    }

    @Override public void onCreate(Bundle state) {
        super.onCreate(state);
        // Sticky immersive mode exists only from KitKat; older releases get fullscreen with hidden
        // navigation, which the system clears on the first touch.
        getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) : (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        setContentView(R.layout.com_seldara_activity_video_player);

        exitButton = findViewById(R.id.exit_button);
        // Stays hidden until onResume shows it or schedules its fade-in.
        exitButton.setVisibility(View.INVISIBLE);
        exitButton.setOnClickListener(v -> VideoPlayerActivity.this.onExitClick(v));

        ad = getIntent().getParcelableExtra("video");
        // Calling finish inside onCreate makes the system skip onResume and onPause, which would
        // otherwise use video and progress views that were never looked up.
        if (!ad.isVideoAvailable()) {
            finish();
            return;
        }
        durationText = (TextView) findViewById(R.id.duration_text);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        videoView = (VideoView) findViewById(R.id.video);

        videoView.setVideoURI(Uri.fromFile(ad.videoFile));
        videoView.setOnPreparedListener(mediaPlayer -> VideoPlayerActivity.this.onPrepared(mediaPlayer));
        videoView.setOnCompletionListener(mediaPlayer -> VideoPlayerActivity.this.onCompletion(mediaPlayer));
        // Check skip-button setting on background thread and add skip-button if necessary.
        Logger.executor.submit(() -> {
            VideoPlayerActivity.this.maybeAddSkipButton();
        });
    }

    @Override public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        out.putInt("position", mSavedPosition);
    }

    @Override public void onRestoreInstanceState(Bundle in) {
        super.onRestoreInstanceState(in);
        mSavedPosition = in.getInt("position", 0);
    }

    @Override public void onPause() {
        // Read before pausing so onResume can seek back; the same value is written to the saved
        // state bundle.
        mSavedPosition = videoView.getCurrentPosition();

        super.onPause();
        videoView.pause();

        // Drops every pending task on the main handler, including a delayed exit-button fade-in
        // posted by onResume.
        removeCallbacks();
    }

    @Override public void onResume() {
        // A zero position means playback has not begun, so the start is reported only then and not
        // again after a pause part-way through.
        if (mSavedPosition == 0) {
            Logger.get().onVideoStarted(ad.campaign);
        }
        videoView.seekTo(mSavedPosition);

        super.onResume();
        // The delay is in seconds and becomes milliseconds less the time already watched: a 5 s
        // delay resumed at 2000 ms posts the fade after 3000 ms, resumed at 6000 ms shows the
        // button at once. A negative delay leaves the button hidden.
        int exitButtonDelay = ad.campaign.exitDelay * 1000;
        if (exitButtonDelay >= 0) {
            exitButtonDelay -= mSavedPosition;
            if (exitButtonDelay <= 0) {
                exitButton.setVisibility(View.VISIBLE);
            } else {
                mainHandler.postDelayed(() -> VideoPlayerActivity.this.fadeInExitButton(), exitButtonDelay);
            }
        }
        videoView.start();

        startProgressUpdates();
    }

    private void fadeInExitButton() {
        // Layout direction is only available from API 17; older releases count as left-to-right.
        boolean isRTL = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        exitButton.startAnimation(AnimationUtils.makeInAnimation(VideoPlayerActivity.this, isRTL));
        exitButton.setVisibility(View.VISIBLE);
    }
    
    private void maybeAddSkipButton() {
        // Runs on the executor thread, so the view change is posted back to the UI thread, the
        // only thread allowed to touch views.
        if (!SdkSettings.get(this).skipButtonEnabled) return;
        
        runOnUiThread(() -> VideoPlayerActivity.this.addSkipButton());
    }
    
    private void addSkipButton() {
        ViewGroup parent = (ViewGroup) findViewById(R.id.content);
        // Inflated without attaching so the parent's layout params apply, then added explicitly
        // below.
        View skipButton = getLayoutInflater().inflate(R.layout.com_seldara_skip_button, parent, false);
        skipButton.setOnClickListener(view -> VideoPlayerActivity.this.onSkipClick(view));

        parent.addView(skipButton);
    }

    private void startProgressUpdates() {
        // Before the first layout the bar has no size, so a global layout listener is registered
        // instead of computing a step from zero.
        if (progressBar.getWidth() == 0 || progressBar.getHeight() == 0) {
            progressBar.getViewTreeObserver().addOnGlobalLayoutListener(new ProgressLayoutListener(this));
            return;
        }

        // The step spreads the video across the bar's diagonal times pi: a 100 by 100 bar gives
        // 141.4, times pi 444.3, truncated to 444; a 30000 ms video gives a 67 ms step, while a
        // 5000 ms video gives 11 ms, raised to the 16 ms floor.
        double len = Math.hypot(progressBar.getWidth(), progressBar.getHeight());
        double arcLen = len * Math.PI;
        final int arcStepMs = videoView.getDuration() / (int) arcLen;
        final int stepMs = Math.max(arcStepMs, 16);
        new ProgressUpdater(this, stepMs).run();
    }

    private void onPrepared(MediaPlayer mp) {
        // The maximum equals the duration in milliseconds, so progress can be set straight from
        // the playback position.
        progressBar.setMax(mp.getDuration());
    }

    private void onCompletion(MediaPlayer mp) {
        showEndCard();
    }

    private void onExitClick(View view) {
        closeVideo();
    }
    
    private void onSkipClick (View view) {
        showEndCard();
    }

    private void reportClosed() {
        Logger.get().onVideoClosed(ad.campaign);
    }

    private void removeCallbacks() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void closeVideo() {
        videoView.stopPlayback();
        finish();

        reportClosed();
    }

    private void showEndCard() {
        // A skip also lands here, so it is reported as a completion before the end card opens and
        // this screen finishes.
        Logger.get().onVideoCompleted(ad.campaign);

        EndCardActivity.start(this, ad);
        finish();
    }

    /**
     * Built on the main looper, so every posted runnable runs on the UI thread whatever thread
     * posts it.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Playback position in milliseconds; zero until playback has been paused once or restored from
     * saved state.
     */
    public int mSavedPosition;

    public AdOffer ad;

    public VideoView videoView;
    public ProgressBar progressBar;
    public TextView durationText;
    public View exitButton;
}
