/*
 * get caches the first build in an InstanceHolder. Contexts passed on later calls are ignored, and
 * the values don't change for the rest of the process.
 */
package com.seldara.android.internal;

import android.content.Context;
import android.content.res.Resources;

import com.seldara.android.R;

/**
 * The SDK's settings, read once per process from the values that ship with the app
 * (res/values/seldara_settings.xml).
 */
public final class SdkSettings {

    /**
     * SdkSettings::new fits the Factory because the constructor takes the Context argument.
     */
    private static final InstanceHolder<SdkSettings, Context> instance = new InstanceHolder<>(SdkSettings::new);

    public final int appId;
    public final boolean skipButtonEnabled;
    public final boolean offerWallEnabled;

    private SdkSettings(Context context) {
        Resources res = context.getApplicationContext().getResources();
        appId = res.getInteger(R.integer.com_seldara_app_id);
        skipButtonEnabled = res.getBoolean(R.bool.com_seldara_skip_button_enabled);
        offerWallEnabled = res.getBoolean(R.bool.com_seldara_offerwall_enabled);
    }

    public static SdkSettings get(Context context) {
        return instance.get(context);
    }
}
