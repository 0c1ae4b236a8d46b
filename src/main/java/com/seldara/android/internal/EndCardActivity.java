/*
 * start puts the ad into the intent under the key "video", and onCreate reads it back under that
 * key to choose what to show. The end-card video file wins over the image. With neither file on
 * disk, nothing is loaded into either view.
 */
package com.seldara.android.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.seldara.android.R;
import com.seldara.android.internal.data.AdOffer;

/**
 * The end card after the video: the ad's end-card video if cached, else its image, shown until
 * the user closes it.
 */
public final class EndCardActivity extends BaseActivity {

    public static void start(Context context, AdOffer ad) {
        Intent intent = new Intent(context, EndCardActivity.class);
        intent.putExtra("video", ad);
        // Starting an activity from a context that isn't an activity needs NEW_TASK; from an
        // activity, the new screen joins that activity's task.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.com_seldara_activity_end_card);
        findViewById(R.id.end_card_close).setOnClickListener(v -> finish());

        AdOffer ad = getIntent().getParcelableExtra("video");
        // An empty stored path gives a File that doesn't exist, so a missing end-card video falls
        // through to the image check.
        if (ad.endCardVideoFile.exists()) {
            VideoView video = findViewById(R.id.end_card_video);
            video.setVisibility(View.VISIBLE);
            video.setVideoURI(Uri.fromFile(ad.endCardVideoFile));
            // Looping keeps the end card playing until the user closes it.
            video.setOnPreparedListener(mp -> mp.setLooping(true));
            video.start();
        } else if (ad.endCardFile.exists()) {
            ((ImageView) findViewById(R.id.end_card_image)).setImageBitmap(BitmapFactory.decodeFile(ad.endCardFile.getPath()));
        }
    }
}
