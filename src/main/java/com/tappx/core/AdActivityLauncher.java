/*
 * Opens a full-screen ad activity for a prepared ad response and links it to a listener through a
 * registry id. prepare stores the context, ad unit and response, registers the listener and hands
 * all of it to the controller. startAdActivity reads those fields, so it must run after prepare.
 * release unregisters that id and releases the controller.
 */
package com.tappx.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tappx.sdk.android.AdActivity;
import com.tappx.sdk.android.InterstitialAdActivity;

public class AdActivityLauncher implements AdLauncher {
    public AdLauncher.Listener listener;
    public Context context;
    public int requestId;
    public String adUnitId;
    public AdResponse adResponse;
    public final AdController controller;

    public AdActivityLauncher() {
        this(new AdController());
    }

    public AdActivityLauncher(AdController adController) {
        // Stays -1 until prepare registers a listener, so release before prepare unregisters -1.
        this.requestId = -1;
        this.controller = adController;
    }

    public void setListener(AdLauncher.Listener listener) {
        this.listener = listener;
    }

    public void prepare(Context context, String adUnitId, AdResponse adResponse) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.adResponse = adResponse;
        this.requestId = ListenerRegistry.register(this.listener);
        this.controller.prepare(this.requestId, this, context, adUnitId, this.listener, adResponse);
    }

    public void startAdActivity() {
        Context context = this.context;
        String adUnitId = this.adUnitId;
        AdResponse adResponse = this.adResponse;
        int requestId = this.requestId;
        // Older platforms get the dedicated interstitial activity when the response asks for it
        Class<?> cls = (adResponse.usesInterstitialActivity() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) ? InterstitialAdActivity.class : AdActivity.class;
        Intent intent = new Intent(context, cls);
        IntentExtras.putAdUnitId(intent, adUnitId);
        intent.putExtra("aavc_fagZVUC6pOQOxawVwpVy", adResponse);
        intent.putExtra("aavc_otZMuRlffpTHI9DsaLyI", requestId);
        // Needed because the stored context may not be an Activity, and Android requires this flag
        // to start an activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(StringCodec.decode("dfKcWOaG8KPoMfm5zts08Qlu05+R8BIzO3YcOMbimy7M7b66oYD1J20myZSpOoOWRYcUsjDmTjtwSPWh2TgTXA"), cls.getName(), cls.getSimpleName());
        }
    }

    public void release() {
        ListenerRegistry.unregister(this.requestId);
        this.controller.release();
    }
}
