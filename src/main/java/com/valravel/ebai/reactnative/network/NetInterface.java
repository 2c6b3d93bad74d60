/*
 * Owns a single shared OkHttp client, built when the class loads, and uses it to fetch bundle
 * manifests asynchronously. A request runs on OkHttp's dispatcher threads, and the result, success
 * or failure, is handed to the caller's RequestCallBack on the Android main thread. Every call
 * made through this client passes through the header and gray-release interceptors.
 */
package com.valravel.ebai.reactnative.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valravel.ebai.reactnative.network.intercept.BundleGrayInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetInterface {

    /**
     * Replaced by each initOKHttp call, so calls already made keep the client they started on, and
     * later calls use the new one.
     */
    public static OkHttpClient mOkHttpClient;

    private static OkHttpClient.Builder clientBuilder;

    static {
        initOKHttp();
    }

    /**
     * Runs once from the static block, and again on each explicit call. Each run creates a new
     * builder, so settings are not carried over from an earlier client.
     */
    public static void initOKHttp() {
        clientBuilder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they are added, so HeaderInterceptor
        // sees the request before BundleGrayInterceptor does.
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new BundleGrayInterceptor())
                .dispatcher(createDispatcher());
        mOkHttpClient = clientBuilder.build();
    }

    private static Dispatcher createDispatcher() {
        return new Dispatcher();
    }

    /**
     * An empty or null url returns without calling the callback at all, so a caller waiting on
     * onResponse or onFailure is never told.
     */
    public static void requestRnBundleManifest(String url, final RequestCallBack callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Request request = new Request.Builder()
                .url(url)
                .tag("requestRnBundleManifest")
                .build();

        // enqueue returns at once; the callbacks below run on an OkHttp worker thread and repost
        // to the main looper, so RequestCallBack methods always run on the main thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread, because string() does blocking I/O;
                // only the finished string is passed to the main thread. The callback gets the
                // result for any HTTP status, not only 2xx, so callers must check response
                // themselves.
                final String jsResult = response.body().string();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(call, response, jsResult);
                    }
                });
            }
        });
    }

    public interface RequestCallBack {
        void onFailure(Call call, IOException e);

        void onResponse(Call call, Response response, String jsResult);
    }

}
