/*
 * Sends batched log JSON over a shared OkHttp client and turns each reply into a boolean for the
 * caller and a shared failure count. upload picks the endpoint, builds a POST with bundle-id and
 * config-version headers, and enqueues it from the main handler; a successful reply may carry a
 * DemoteConfig that gets saved. notifyUploadResult runs on the upload handler, where failCount is
 * kept: three failures in a row switch UploadManager to the degrade interval, and the next success
 * restores the normal one. init and addLogInterceptor each replace the client, so they affect only
 * calls started afterwards.
 */
package me.ele.wp.apfanswers.core;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.IOException;

import me.ele.foundation.Application;
import me.ele.foundation.EnvManager;
import me.ele.wp.apfanswers.core.Interceptor.demote.DemoteConfigManager;
import me.ele.wp.apfanswers.response.BaseResponse;
import me.ele.wp.apfanswers.response.DemoteConfig;
import me.ele.wp.apfanswers.util.GsonUtil;
import me.ele.wp.apfanswers.util.NetLogUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

class HttpUploader {
    private static String arLogUrl = "http://ar.monitor.example/log";
    private static String dailyLogUrl = "https://daily.monitor.example/log";
    private static String prodLogUrl = "https://monitor.example/log";
    /**
     * Replaced, not mutated, by init and addLogInterceptor; the enqueue runnable reads this field
     * when it runs, so it uses whichever client is current at that moment.
     */
    private static OkHttpClient client = new OkHttpClient();
    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Counts consecutive failures, capped at 3; it is read and written only inside runnables
     * posted to the upload handler.
     */
    private static int failCount = 0;

    /**
     * Receives true only for an HTTP 200 reply, and false for a network failure or any other
     * status.
     */
    interface HttpCallBack {
        void onResponse(boolean result);
    }

    public static void init() {
        // Each call builds a new client with one more GzipInterceptor added to the current ones,
        // so calling it twice stacks two.
        client = client.newBuilder().addInterceptor(new GzipInterceptor()).build();
    }

    static void addLogInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                ALog.debug(message);
            }
        });
        // BODY level passes headers and full request and response bodies to ALog.debug.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        client = client.newBuilder().addInterceptor(loggingInterceptor).build();
    }

    static void upload(String logDatas, String deviceId, final HttpCallBack callBack) {
        // Empty input returns before any request is built, and callBack is never invoked.
        if (TextUtils.isEmpty(logDatas)) {
            return;
        }

        // production server only for non-debug production builds
        String uploadUrl = !ApmConfig.getDebug() && EnvManager.isProduction() ? prodLogUrl : dailyLogUrl;
        // a local collector, when set, takes the logs in place of the remote ones
        String server = System.getProperty("retail.server");
        if (!TextUtils.isEmpty(server)) {
            // Example: a property value S makes the target S + "/apm/log", whatever the debug and
            // environment checks chose.
            uploadUrl = server + "/apm/log";
        }
        // NetLogUtil strips log ids from the payload before it becomes the JSON body.
        RequestBody body = RequestBody.create(jsonMediaType, NetLogUtil.removeLogIdFromLogs(logDatas));
        final Request request = new Request.Builder()
                .header("x-bundle-id", Application.getPackageName())
                .header("configVersion", String.valueOf(DemoteConfigManager.getConfigVersion()))
                .url(uploadUrl)
                .post(body)
                .build();
        final Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ALog.debug(e.toString());
                callBack.onResponse(false);
                notifyUploadResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // The caller is told of success before the body is parsed, so a malformed body
                    // never turns the result into a failure.
                    callBack.onResponse(true);
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            // The reply is read as BaseResponse<DemoteConfig>; any parse error is
                            // printed and swallowed.
                            BaseResponse<DemoteConfig> baseResponse = (BaseResponse<DemoteConfig>) GsonUtil.fromJson(responseBody.string(), new TypeToken<BaseResponse<DemoteConfig>>() {
                            }.getType());
                            // Only a non-null data payload replaces the stored demote config.
                            if (null != baseResponse && null != baseResponse.data) {
                                DemoteConfigManager.saveConfig(baseResponse.data);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    //成功
                    notifyUploadResult(true);
                } else {
                    // Any status other than 200, including other 2xx codes, counts as a failure.
                    callBack.onResponse(false);

                    //失败
                    notifyUploadResult(false);
                }
            }
        };
        // The request is enqueued from the main handler; OkHttp then runs it and this callback on
        // its own dispatcher threads, not on the main thread.
        CoreFacade.postMainHandler(new Runnable() {
            @Override
            public void run() {
                client.newCall(request).enqueue(callback);
            }
        });
    }

    /**
     * 通知上传结果的入口。
     *
     * @param status true 成功，false 失败
     */
    private static void notifyUploadResult(final boolean status) {
        Handler handler = CoreFacade.getHandlerUpload();
        // With no upload handler the result is dropped and failCount keeps its value.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (status) {
                        // 上传成功
                        if (failCount != 0) {
                            // The interval is restored only on the first success after failures,
                            // not on every success.
                            failCount = 0;
                            // 上传时间间隔恢复
                            UploadManager.setTimeoutInterval(ApmConfig.getTimeoutInterval());
                        }
                    } else {
                        // Once three failures are counted, further failures change nothing, so the
                        // degrade interval is set only once per run of failures.
                        if (failCount >= 3) {
                            return;
                        }
                        failCount++;
                        // Example: fail, fail, fail sets the degrade interval on the third; a
                        // later success resets the count to 0 and restores
                        // ApmConfig.getTimeoutInterval().
                        if (failCount == 3) {
                            // 超过失败阈值，进行降级处理
                            UploadManager.setTimeoutInterval(ApmConfig.getDegradeTimeoutInterval());
                        }
                    }
                }
            });
        }
    }

}
