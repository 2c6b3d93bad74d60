/*
 * Holds one OkHttpClient and sends requests through it asynchronously, tagging each one so that
 * queued or running calls with that tag can be cancelled. The URL-based send appends encoded query
 * parameters and attaches an optional body built by RequestParams, with upload progress. It also
 * applies cache control and, when asked, derives a per-call client with its own timeouts and a
 * retry interceptor. Derived clients come from newBuilder, which shares the dispatcher, so
 * cancelCall and cancelAll also reach calls started on them. Each URL-based send is logged through
 * EBLookSt.
 */
package com.valravel.ebai.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.valravel.ebai.look.EBLookSt;
import com.valravel.ebai.look.enums.LogLevel;
import com.valravel.ebai.look.util.EBLookUtil;
import com.valravel.ebai.net.callback.ProgressHelper;
import com.valravel.ebai.net.callback.ProgressRequestListener;
import me.ele.wp.watercube.httpdns.OkHttpDNS;
import com.valravel.ebai.net.interceptor.RetryInterceptor;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

// 可定制的okhttp
public class BaseOkHttpClient {
    /**
     * Built once in the constructor; every send and cancel goes through it or through a client
     * derived from it.
     */
    private OkHttpClient mHttpClient;

    public BaseOkHttpClient(Context context) {
        this(context,null);
    }

    public BaseOkHttpClient(Context context, OkHttpClient.Builder builder) {
        this(context, builder, true);
    }

    /**
     * Supplies 20 * 30 = 600 as validState to the full constructor.
     */
    public BaseOkHttpClient(Context context, OkHttpClient.Builder builder, boolean useOKHttpDns) {
        this(context, builder, useOKHttpDns, 20 * 30);
    }

    public BaseOkHttpClient(Context context, OkHttpClient.Builder builder, boolean useOKHttpDns, long validState) {
        if (builder==null){
            builder=new OkHttpClient.Builder();
        }
        // The custom DNS is installed only when no JVM HTTP or HTTPS proxy host is set, so proxied
        // traffic keeps the default resolver.
        if (useOKHttpDns && !hasProxy()) {
            builder.dns(OkHttpDNS.getInstance(context));
        }
        if (mHttpClient!=null){
            this.cancelAll();
        }
        // A builder passed in by the caller is built as given plus any DNS change, so its
        // interceptors and timeouts carry over.
        mHttpClient=builder.build();
    }

    /**
     * Reads http.proxyHost first and falls back to https.proxyHost only when the first is empty or
     * unset.
     */
    private boolean hasProxy() {
        String property = System.getProperty("http.proxyHost");
        property = TextUtils.isEmpty(property)? System.getProperty("https.proxyHost") :property;
        return !TextUtils.isEmpty(property);
    }



    /**
     * 取消所有请求
     */
    public void cancelAll() {
        // Cancels every queued and running call on the shared dispatcher, including calls made by
        // per-call derived clients.
        mHttpClient.dispatcher().cancelAll();
    }


    /**
     * 发送请求，cancelThis为true时先取消同tag的请求
     */
    public Call sendRequestBody(Request.Builder builder, Callback callback, String tag, boolean cancelThis) {
        // The given tag replaces any tag already on the builder, and cancelCall later matches
        // against it.
        Request request = builder.tag(tag).build();
        Call call = mHttpClient.newCall(request);
        // The cancel runs after newCall but before enqueue. It therefore hits older calls with the
        // same tag, while the new call, not yet queued, survives.
        if (cancelThis) {
            cancelCall(tag);
            Log.e("BaseOkHttpClient", "取消请求：" + tag + "---" + call);
        }
        call.enqueue(callback);
        return call;
    }


    /**
     * 发送请求，可设置请求体、缓存、超时与重试
     */
    public Call sendRequestBody(String url, RequestParams urlParams, RequestParams fileParams, Callback callback, String tag, boolean cancelThis
            , ProgressRequestListener progressRequestListener, CacheControl cacheControl, int readTimeout, int writeTimeout, int retryTime, Integer mRetryInterval) {
        Call call;
        String queryUrl = getQueryUrl(url, urlParams);
        Request.Builder builder = new Request.Builder();
        builder.url(queryUrl);
        // Keyed by String.class, this tag is kept apart from the plain tag set below, which is the
        // one cancelCall compares.
        builder.tag(String.class, queryUrl);
        // A non-null fileParams makes the request a POST; without it the builder keeps its default
        // GET.
        if (fileParams!=null) {
            //构建一个body
            RequestBody body = fileParams.buildRequestBody();

            if (progressRequestListener!=null){
                body= ProgressHelper.addProgressRequestListener(body,progressRequestListener);
            }
            builder.post(body);
        }
        //判断tag是否空
        if (TextUtils.isEmpty(tag)) {
            // An empty or null tag is replaced with a fresh id, so untagged requests never match
            // one another in cancelCall.
            tag = EBLookUtil.getUuid();
        }
        Request request = null;
        if (cacheControl==null){
            request = builder.tag(tag).build();
        }else {
            request = builder.tag(tag).cacheControl(cacheControl).build();
        }

        OkHttpClient httpClient = this.mHttpClient;
        try {
            // Both timeouts are set together once their sum is positive. For example, read 15 and
            // write 0 give a 15-second read timeout and a write timeout of 0, which OkHttp treats
            // as no timeout.
            if ((readTimeout + writeTimeout) > 0) {
                httpClient = httpClient.newBuilder().readTimeout(readTimeout, TimeUnit.SECONDS).writeTimeout(writeTimeout, TimeUnit.SECONDS).build();
            }
            // Retry is added on a further derived client, so one call can carry both custom
            // timeouts and the retry interceptor; mRetryInterval is passed through as given.
            if (retryTime > 0) {
                httpClient = httpClient.newBuilder().addInterceptor(new RetryInterceptor.Builder()
                        .retryCount(retryTime)
                        .retryInterval(mRetryInterval)
                        .build())
                        .build();
            }
            call = httpClient.newCall(request);
            if (cancelThis) {
                cancelCall(tag);
                Log.e("BaseOkHttpClient", "取消请求：" + tag + "---" + call);
            }
            call.enqueue(callback);
        } catch (Exception e) {
            // On an exception the request is enqueued on whatever client was built so far, and the
            // same-tag cancel is skipped.
            call = httpClient.newCall(request);
            call.enqueue(callback);
            e.printStackTrace();
        }
        // Logs the URL as passed in, without the appended query.
        logNet(tag,url,urlParams,fileParams);
        return call;
    }


    /**
     * 参数编码
     */
    private String getQueryUrl(String url, RequestParams urlParams) {
        //get请求部分参数拼接
        if (urlParams!=null&&urlParams.getUrlParams()!=null&&urlParams.getUrlParams().size()>0){
            StringBuilder sb=new StringBuilder();
            sb.append(url);
            boolean once=true;
            for ( Map.Entry<String,String> entry:  urlParams.getUrlParams().entrySet()){
                String key=entry.getKey();
                String value=entry.getValue();
                try {
                    if (once){
                        once=false;
                        sb.append(url.endsWith("?") ? "" : url.contains("?") ? "&" : "?");
                    }else {
                        sb.append("&");
                    }
                    sb.append(URLEncoder.encode(key,"UTF-8"));
                    sb.append("=");
                    sb.append(URLEncoder.encode(value,"UTF-8"));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            url=sb.toString();
        }
        // Without parameters the URL is returned unchanged.
        return url;
    }


    /**
     * 取消指定tag的请求
     */
    public void cancelCall(String tag) {
        // Only the plain tag is compared, by equals, so a tag stored under another key such as
        // String.class never matches.
        if (tag == null) return;

        // Queued calls are checked before running ones, and each list is a snapshot taken from the
        // dispatcher.
        for (Call call : mHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : mHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }


    /**
     * 请求日志打印
     */
    public void logNet(String tag, String mUrl, RequestParams urlParams, RequestParams fileParams) {
        Map map = new HashMap();
        map.put("tag", tag);
        map.put("url", mUrl);
        // Query parameters are logged only when the map is non-empty.
        if (urlParams != null && urlParams.getUrlParams() != null && urlParams.getUrlParams().size()>0) {
            HashMap<String, String> urlparapm = urlParams.getUrlParams();
            map.put("getParams", urlparapm);
        }
        if (fileParams!=null){

            HashMap<String, String> postparam= fileParams.getUrlParams();
            if (postparam!=null&&postparam.size()>0){
                map.put("postParams", postparam);
            }

            HashMap<String, File> fileParam = fileParams.getFileParams();
            if (fileParam != null && fileParam.size()>0) {
                // Only the file stored under the key "file" is logged, and other file entries are
                // left out.
                File getcontentFile = fileParam.get("file");
                if (getcontentFile != null) {
                    try {
                        String path = getcontentFile.getCanonicalPath() + File.separator + getcontentFile.getName();
                        map.put("fileParams", path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        EBLookSt.logNet("request", map, LogLevel.Verbose, "server_json",null);
    }
}
