// Stand-in for the Tappx SDK's ad screen (an ad service, not served here): a plain screen that
// shows the ad unit it was started for, so the launcher's code can run.
package com.tappx.sdk.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.tappx.core.IntentExtras;

public class AdActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra(IntentExtras.AD_UNIT_ID));
        setContentView(view);
    }
}
