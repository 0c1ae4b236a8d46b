package com.seldara.android.internal.net;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.seldara.android.internal.LazyValue;

import j2.b0;
import j2.f0;
import j2.u;
import j2.v;

import java.io.IOException;

public class UserAgentInterceptor implements v {
    
    public final ApiClient config;
    public final LazyValue<String, Context> userAgentCache;

    // Requests to the API base get the common query parameters and the device's user agent.
    @Override
    public f0 intercept(v.a chain) throws IOException {
        b0 request = ((j2.l0.f.f) chain).f;
        u url = request.a_4;
        // This is a prefix match on appId. Other URLs pass through untouched.
        if (url.i.startsWith(ApiClient.getAppId(config))) {
            b0.a addUserAgent = new b0.a(request);
            addUserAgent.a(ApiClient.addCommonParams(config, url.f()).a());
            addUserAgent.c.c("User-Agent", userAgentCache.get(ApiClient.getContext(config)));
            request = addUserAgent.a();
        }
        return ((j2.l0.f.f) chain).a(request);
    }

    public UserAgentInterceptor(ApiClient config) {
        this.config = config;
        // Computed once per interceptor. WebSettings.getDefaultUserAgent needs API 17, and any
        // failure falls back to the http.agent system property.
        this.userAgentCache = new LazyValue<>(context -> {
            if (Build.VERSION.SDK_INT >= 17) {
                try {
                    return WebSettings.getDefaultUserAgent(context);
                } catch (Exception ignored) {
                }
            }
            return System.getProperty("http.agent");
        });
    }
}
