/*
 * Robolectric tests of VideoPlayerActivity, launched with an AdOffer extra that player builds: a
 * campaign with a 5-second exit delay, a video file in the cache dir that exists only when asked,
 * and a real 4x4 PNG end card. The tests cover the delayed exit button and its countdown, the skip
 * button, keeping the position across recreation, completion handing over to EndCardActivity, and
 * finishing when the video file is missing. Tests that need the skip check done call settle after
 * setup.
 */
package com.seldara.android.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.seldara.android.R;
import com.seldara.android.internal.data.AdOffer;
import com.seldara.android.internal.data.AdRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ActivityController<VideoPlayerActivity> player(boolean withVideo) throws Exception {
        AdRequest campaign = new AdRequest();
        // With exitDelay 5 the exit button appears at 5000 ms of looper time, which is why the
        // first test sees it hidden at 4900 ms and shown 100 ms later.
        campaign.exitDelay = 5;
        // Without a video the file named here is never created, so the activity gets a path that
        // does not exist.
        File video = new File(context.getCacheDir(), withVideo ? "v.mp4" : "gone.mp4");
        if (withVideo) video.createNewFile();
        File image = new File(context.getCacheDir(), "e.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real PNG is written so EndCardActivity can decode it into a drawable.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, VideoPlayerActivity.class)
            .putExtra("video", new AdOffer(campaign, video, image, new File("")));
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent);
    }

    /** Lets the skip-button check on Logger.executor finish and post its result. */
    private static void settle() throws Exception {
        // Waiting on an empty task covers the earlier skip check only if the executor runs tasks
        // in the order they were submitted; the looper idle then runs the result it posted.
        Logger.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
    }

    @Test public void showsTheExitButtonAfterTheDelayAndCountsDown() throws Exception {
        VideoPlayerActivity activity = player(true).setup().get();
        settle();
        shadowOf(activity.videoView).setDuration(10_000);
        activity.videoView.seekTo(4000);
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, activity.exitButton.getVisibility());
        // 10000 ms duration minus the 4000 ms seek position leaves 6000 ms, shown as 6 whole
        // seconds.
        assertEquals("6", activity.durationText.getText().toString());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, activity.exitButton.getVisibility());
    }

    @Test public void skipButtonFromTheShippedSettingsOpensTheEndCard() throws Exception {
        VideoPlayerActivity activity = player(true).setup().get();
        settle();
        // The skip button is usable here only because settle let the settings check finish first.
        activity.findViewById(R.id.skip_button).performClick();
        assertEquals(EndCardActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void keepsThePositionAcrossRotation() throws Exception {
        ActivityController<VideoPlayerActivity> controller = player(true).setup();
        controller.get().videoView.seekTo(3000);
        // recreate destroys the activity and builds a new one, so the 3000 ms can only come from
        // state carried across.
        assertEquals(3000, controller.recreate().get().videoView.getCurrentPosition());
    }

    @Test public void completionOpensTheEndCardWithItsImage() throws Exception {
        VideoPlayerActivity activity = player(true).setup().get();
        // The completion callback is called directly, with null for the player.
        shadowOf(activity.videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Building EndCardActivity from the started intent checks that the image file reaches it
        // through that intent alone.
        EndCardActivity endCard = Robolectric.buildActivity(EndCardActivity.class, next).setup().get();
        assertNotNull(((ImageView) endCard.findViewById(R.id.end_card_image)).getDrawable());
    }

    @Test public void finishesAtOnceWithoutTheVideoFile() throws Exception {
        // Only create is run, not setup: the activity is already finishing after onCreate when the
        // video file is absent.
        assertTrue(player(false).create().get().isFinishing());
    }
}
