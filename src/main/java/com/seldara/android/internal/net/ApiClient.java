package com.seldara.android.internal.net;

import android.content.Context;
import android.os.Build;

import com.seldara.android.internal.DeviceInfo;
import com.seldara.android.internal.SdkSettings;
import com.seldara.android.internal.data.Data;

import j2.u;
import j2.y;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import o2.e0;
import o2.i0;
import o2.j;

import s1.h.a.b0;

public final class ApiClient {

    public ApiClient(Context context, String appId) {
        // The application context is kept so the client never holds an Activity.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.advertisingIdentity = new AdvertisingIdHelper(context);
    }

    public String buildUrl(String salt) {
        u.a addSalt = u.e(this.appId).f();
        addSalt.a("wall", 0, 4, false, false);
        addSalt.c("salt", salt);
        addSalt.c("location", "sdk");
        u.a finalUrl = addCommonParamsTo(addSalt);
        return finalUrl.toString();
    }
    
    /**
     * Double-checked locking. The volatile api keeps other threads from seeing a half-built
     * instance.
     */
    public AdApi getApi() {
        if (api == null) {
            synchronized (this) {
                if (api == null) {
                    y.b clientBuilder = new y.b();
                    clientBuilder.y_2 = j2.l0.c.a("timeout", 30L, TimeUnit.SECONDS);
                    clientBuilder.z = j2.l0.c.a("timeout", 30L, TimeUnit.SECONDS);
                    clientBuilder.A = j2.l0.c.a("timeout", 15L, TimeUnit.SECONDS);
                    UserAgentInterceptor interceptor = new UserAgentInterceptor(this);
                    // Adds the common parameters and user agent to every request under appId.
                    clientBuilder.e.add(interceptor);
                    e0.b retrofitBuilder = new e0.b();
                    retrofitBuilder.a(appId);
                    b0 moshi = Data.getMoshi();
                    // Fails here instead of building a client with no JSON converter.
                    if (moshi == null) {
                        throw new NullPointerException("moshi == null");
                    }
                    o2.j0.a.a converterFactory = new o2.j0.a.a(moshi, false, false, false);
                    List<j.a> converterFactories = retrofitBuilder.d;
                    i0.a(converterFactory, "factory == null");
                    converterFactories.add(converterFactory);
                    y client = new y(clientBuilder);
                    i0.a(client, "client == null");
                    i0.a(client, "factory == null");
                    retrofitBuilder.b = client;
                    api = retrofitBuilder.a().a(AdApi.class);
                }
            }
        }
        return api;
    }

    /**
     * Runs per request from the interceptor, so every value is read fresh. The first advertising
     * lookup is a Play services call, which fails on the main thread and then reads as tracking
     * disabled.
     */
    private u.a addCommonParamsTo(u.a builder) {
        SdkSettings settings = SdkSettings.get(context);
        DeviceInfo deviceInfo = DeviceInfo.get(context);
        boolean trackingEnabled = advertisingIdentity.isTrackingEnabled();
        
        // gaid is sent only when tracking is allowed, while seldara_uid is always sent.
        if (trackingEnabled) {
            builder.c("gaid", advertisingIdentity.fetchAdvertisingId());
        }
        
        builder.c("ad_tracking_enabled", Boolean.toString(trackingEnabled));
        builder.c("seldara_uid", advertisingIdentity.getAdvertisingIdValue());
        builder.c("appid", Integer.toString(settings.appId));
        builder.c("platform", "Android");
        builder.c("sdk_type", "Android");
        builder.c("osversion", Build.VERSION.RELEASE);
        builder.c("device", Build.MODEL);
        builder.c("devicename", deviceInfo.getDeviceName());
        builder.c("sdkversion", "1.6.0");
        builder.c("pkd_id", deviceInfo.packageName);
        builder.c("pkg_rev", deviceInfo.packageRevision);
        builder.c("app_version", deviceInfo.appVersion);
        builder.c("display_w", Integer.toString(deviceInfo.displayWidth));
        builder.c("display_h", Integer.toString(deviceInfo.displayHeight));
        builder.c("display_d", Float.toString(deviceInfo.displayDensity));
        builder.c("language_code", Locale.getDefault().getISO3Language());
        builder.c("timezone", deviceInfo.getTimezone());
        builder.c("carrier_name", deviceInfo.getCarrierName());
        // Extra params go last, so they can follow any common parameter.
        if (extraParams != null) {
            Iterator iterator = extraParams.entrySet().iterator();

            while (iterator.hasNext()) {
                Entry param = (Entry) iterator.next();
                builder.c((String) param.getKey(), (String) param.getValue());
            }
        }

        return builder;
    }

    public void sendRequest(String url) {
        // The response is discarded by ResponseCallback.
        api.fetchUrl(url).a(new ResponseCallback(this));
    }

    public synchronized void addExtraParams(Map<String, String> extraParams1) {
        // Merges into the held copy, so a later value for a key overwrites the earlier one.
        if (this.extraParams != null) {
            this.extraParams.putAll(extraParams1);
        } else {
            this.setExtraParams(extraParams1);
        }
    }

    public static String getAppId(ApiClient client) {
        return client.appId;
    }

    public static u.a addCommonParams(ApiClient client, u.a builder) {
        return client.addCommonParamsTo(builder);
    }

    public static Context getContext(ApiClient client) {
        return client.context;
    }

    public synchronized void setExtraParams(Map<String, String> extraParams1) {
        // Copied so later changes to the caller's map do not leak in.
        this.extraParams = new HashMap<>(extraParams1);
    }

    public final Context context;
    public final String appId;
    public volatile AdApi api;
    public volatile Map<String, String> extraParams;
    public final AdvertisingIdHelper advertisingIdentity;
}
