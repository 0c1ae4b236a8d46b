/*
 * Works as the OkHttp application interceptor installed by ApiClient.getApi. Requests whose URL
 * starts with the base URL get the client's common query parameters and a User-Agent header;
 * others pass through unchanged. The user agent is computed through a LazyValue, from the WebView
 * default or else the http.agent system property.
 */
package com.seldara.android.internal.net;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.seldara.android.internal.LazyValue;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class UserAgentInterceptor implements Interceptor {
    
    public final ApiClient config;
    public final LazyValue<String, Context> userAgentCache;

    // Requests to the API base get the common query parameters and the device's user agent.
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = request.url();
        // This is a prefix match on the base URL. Other URLs pass through untouched.
        if (url.toString().startsWith(ApiClient.getBaseUrl(config))) {
            Request.Builder builder = request.newBuilder();
            // A session call keeps its own query and gets the full common parameter set, extras
            // included, appended after it.
            builder.url(ApiClient.addCommonParams(config, url.newBuilder()).build());
            // header replaces any User-Agent the request already carried.
            builder.header("User-Agent", userAgentCache.get(ApiClient.getContext(config)));
            request = builder.build();
        }
        return chain.proceed(request);
    }

    public UserAgentInterceptor(ApiClient config) {
        this.config = config;
        this.userAgentCache = new LazyValue<>(context -> {
            // WebSettings.getDefaultUserAgent exists from API 17; if it throws, for example when
            // no WebView is available, the system property is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    return WebSettings.getDefaultUserAgent(context);
                } catch (Exception ignored) {
                }
            }
            return System.getProperty("http.agent");
        });
    }
}
