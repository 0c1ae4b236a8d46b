/*
 * Builds and owns the HTTP stack for the ad server. getApi creates one Retrofit AdApi over an
 * OkHttp client with fixed timeouts and a UserAgentInterceptor, which calls back into
 * addCommonParamsTo for every request under baseUrl. buildUrl produces the offer-wall URL with the
 * same parameter set. Extra parameters are replaced or merged under the instance lock and appended
 * after the common ones. sendRequest queues an asynchronous GET to any URL.
 */
package com.seldara.android.internal.net;

import android.content.Context;
import android.os.Build;

import com.seldara.android.internal.DeviceInfo;
import com.seldara.android.internal.SdkSettings;
import com.seldara.android.internal.data.Data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;

import com.squareup.moshi.Moshi;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

public final class ApiClient {

    public ApiClient(Context context, String baseUrl) {
        this.context = context.getApplicationContext();
        this.baseUrl = baseUrl;
        this.advertisingIdentity = new AdvertisingIdHelper(context);
    }

    public String buildUrl(String salt) {
        // HttpUrl.get throws IllegalArgumentException on a malformed base URL; the builder
        // percent-encodes the salt.
        HttpUrl.Builder urlBuilder = HttpUrl.get(this.baseUrl).newBuilder();
        urlBuilder.addPathSegment("wall");
        urlBuilder.addQueryParameter("salt", salt);
        urlBuilder.addQueryParameter("location", "sdk");
        return addCommonParamsTo(urlBuilder).toString();
    }
    
    public AdApi getApi() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (api == null) {
            synchronized (this) {
                if (api == null) {
                    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                    clientBuilder.connectTimeout(30L, TimeUnit.SECONDS);
                    clientBuilder.readTimeout(30L, TimeUnit.SECONDS);
                    clientBuilder.writeTimeout(15L, TimeUnit.SECONDS);
                    UserAgentInterceptor interceptor = new UserAgentInterceptor(this);
                    // Adds the common parameters and user agent to every request under baseUrl.
                    clientBuilder.addInterceptor(interceptor);
                    Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
                    // Retrofit rejects a base URL whose path does not end in a slash, so baseUrl
                    // must carry one.
                    retrofitBuilder.baseUrl(baseUrl);
                    Moshi moshi = Data.getMoshi();
                    if (moshi == null) {
                        throw new NullPointerException("moshi == null");
                    }
                    MoshiConverterFactory converterFactory = MoshiConverterFactory.create(moshi);
                    retrofitBuilder.addConverterFactory(converterFactory);
                    OkHttpClient client = clientBuilder.build();
                    retrofitBuilder.client(client);
                    api = retrofitBuilder.build().create(AdApi.class);
                }
            }
        }
        return api;
    }

    private HttpUrl.Builder addCommonParamsTo(HttpUrl.Builder builder) {
        SdkSettings settings = SdkSettings.get(context);
        DeviceInfo deviceInfo = DeviceInfo.get(context);
        // Reads the lazily fetched advertising info, so the first URL built triggers the
        // reflective fetch on the calling thread, which for API calls is an OkHttp thread.
        boolean trackingEnabled = advertisingIdentity.isTrackingEnabled();
        
        // gaid is sent only when tracking is allowed, while seldara_uid is always sent.
        if (trackingEnabled) {
            builder.addQueryParameter("gaid", advertisingIdentity.fetchAdvertisingId());
        }
        
        builder.addQueryParameter("ad_tracking_enabled", Boolean.toString(trackingEnabled));
        builder.addQueryParameter("seldara_uid", advertisingIdentity.getAdvertisingIdValue());
        builder.addQueryParameter("appid", Integer.toString(settings.appId));
        builder.addQueryParameter("platform", "Android");
        builder.addQueryParameter("sdk_type", "Android");
        builder.addQueryParameter("osversion", Build.VERSION.RELEASE);
        builder.addQueryParameter("device", Build.MODEL);
        builder.addQueryParameter("devicename", deviceInfo.getDeviceName());
        builder.addQueryParameter("sdkversion", "1.6.0");
        builder.addQueryParameter("pkd_id", deviceInfo.packageName);
        builder.addQueryParameter("pkg_rev", deviceInfo.packageRevision);
        builder.addQueryParameter("app_version", deviceInfo.appVersion);
        builder.addQueryParameter("display_w", Integer.toString(deviceInfo.displayWidth));
        builder.addQueryParameter("display_h", Integer.toString(deviceInfo.displayHeight));
        builder.addQueryParameter("display_d", Float.toString(deviceInfo.displayDensity));
        // Three-letter ISO 639-2 code, for example eng for English.
        builder.addQueryParameter("language_code", Locale.getDefault().getISO3Language());
        builder.addQueryParameter("timezone", deviceInfo.getTimezone());
        builder.addQueryParameter("carrier_name", deviceInfo.getCarrierName());
        // Extra params go last, so they can follow any common parameter.
        // Held under the lock addExtraParams takes, so a merge never runs while they are read.
        synchronized (this) {
            // addQueryParameter appends rather than replaces, so an extra key equal to a common
            // key is sent twice.
            if (extraParams != null) {
                Iterator iterator = extraParams.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry param = (Entry) iterator.next();
                    builder.addQueryParameter((String) param.getKey(), (String) param.getValue());
                }
            }
        }

        return builder;
    }

    public void sendRequest(String url) {
        // enqueue runs on OkHttp's dispatcher threads; an absolute URL outside baseUrl is sent
        // without the common parameters.
        getApi().fetchUrl(url).enqueue(new ResponseCallback(this));
    }

    /**
     * The first call copies the map; later calls merge into it, so a repeated key takes the newest
     * value, for example a then b for the key source leaves b.
     */
    public synchronized void addExtraParams(Map<String, String> params) {
        if (this.extraParams != null) {
            this.extraParams.putAll(params);
        } else {
            this.setExtraParams(params);
        }
    }

    public static String getBaseUrl(ApiClient client) {
        return client.baseUrl;
    }

    public static HttpUrl.Builder addCommonParams(ApiClient client, HttpUrl.Builder builder) {
        return client.addCommonParamsTo(builder);
    }

    public static Context getContext(ApiClient client) {
        return client.context;
    }

    public synchronized void setExtraParams(Map<String, String> params) {
        // Copies the map so later changes to the caller's map do not reach requests.
        this.extraParams = new HashMap<>(params);
    }

    public final Context context;
    public final String baseUrl;
    public volatile AdApi api;
    public volatile Map<String, String> extraParams;
    public final AdvertisingIdHelper advertisingIdentity;
}
