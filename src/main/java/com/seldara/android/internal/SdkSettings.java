package com.seldara.android.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings, read once per process from its preferences file.
 */
public final class SdkSettings {

    private static final InstanceHolder<SdkSettings, Context> instance = new InstanceHolder<>(SdkSettings::new);

    public final int appId;
    public final boolean skipButtonEnabled;
    public final boolean offerWallEnabled;

    private SdkSettings(Context context) {
        SharedPreferences pref = context.getApplicationContext()
            .getSharedPreferences("com.seldara.android.preferences", Context.MODE_PRIVATE);
        appId = pref.getInt("app_id", 0);
        skipButtonEnabled = pref.getBoolean("skip_button_enabled", false);
        offerWallEnabled = pref.getBoolean("offerwall_enabled", true);
    }

    public static SdkSettings get(Context context) {
        return instance.get(context);
    }
}
