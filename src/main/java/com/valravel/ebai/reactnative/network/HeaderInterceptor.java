package com.valravel.ebai.reactnative.network;

import android.text.TextUtils;

import com.valravel.ebai.reactnative.RnConfigs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tells the bundle server which platform and app version asks, so it can pick a compatible bundle.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // header() replaces any value already set under the same name.
        Request.Builder builder = chain.request().newBuilder().header("platform", "android");
        // appVersion is left out when the version name is null or empty.
        if (!TextUtils.isEmpty(RnConfigs.VERSION_NAME)) {
            builder.header("appVersion", RnConfigs.VERSION_NAME);
        }
        return chain.proceed(builder.build());
    }
}
