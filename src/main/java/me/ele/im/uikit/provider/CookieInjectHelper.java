/*
 * Supplies image-loading sources that send the WebView cookie for the IM media host. For Glide,
 * providerGliderUrl returns a Uri, a plain string or a GlideUrl with headers. For Picasso,
 * providerOKDownloader lazily builds one shared OkHttp downloader whose interceptor adds the same
 * cookie to each request.
 */
package me.ele.im.uikit.provider;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.jakewharton.picasso.OkHttp3Downloader;

import java.io.IOException;

import me.ele.im.base.EIMClient;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CookieInjectHelper {
    public static Object providerGliderUrl(String url) {

        // Local file URLs become a Uri and get no headers.
        if (url != null && url.contains("file://")) {
            return Uri.parse(url);
        }

        // Without IM2 the plain string is returned, so no cookie header is sent.
        if (!EIMClient.useIm2()) {
            return url;
        }

        // The cookie is read on every call, for the media host of the current IM environment.
        LazyHeaders header = new LazyHeaders.Builder()
                .addHeader("Cookie",
                        CookieManager.getInstance().getCookie(EIMClient.MediaHost.forEnv(EIMClient.getIMEnv())))
                .addHeader("Accept", "*/*")
                .build();
        // An empty or null url is replaced by the literal string "null".
        return new GlideUrl(TextUtils.isEmpty(url) ? "null" : url, header);
    }

    /**
     * Created by the first providerOKDownloader call and reused by every later call.
     */
    static OkHttp3Downloader downloader;

    public static OkHttp3Downloader providerOKDownloader() {

        if (downloader == null) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    // The IM2 check runs per request, so the shared client follows later changes
                    // to that flag.
                    if (!EIMClient.useIm2()) {
                        return chain.proceed(request);
                    }

                    Request.Builder newBuilder = request.newBuilder();
                    String cookie = CookieManager.getInstance().getCookie(EIMClient.MediaHost.forEnv(EIMClient.getIMEnv()));
                    // With no stored cookie the request goes on unchanged, rather than getting a
                    // header with a null value.
                    if (cookie == null) {
                        return chain.proceed(request);
                    }
                    Request newRequest = newBuilder.addHeader("Cookie", cookie).build();
                    return chain.proceed(newRequest);
                }
            }).build();
            downloader = new OkHttp3Downloader(client);
        }
        return downloader;
    }
}
