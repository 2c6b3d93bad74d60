/*
 * An OkHttp interceptor that adds app key, version and optional environment headers to outgoing
 * requests, then hands the response's index header to IndexConfig, which may start a config fetch.
 */
package me.ele.config.freya;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class IndexConfigInterceptor implements Interceptor {

    private String testEnvStr;

    public IndexConfigInterceptor() {
    }

    /**
     * A null testEnv leaves testEnvStr null, so the environment header is never added.
     */
    public IndexConfigInterceptor(TestEnv testEnv) {
        if (testEnv != null) {
            testEnvStr = testEnv.toString().toLowerCase();
        }
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only requests without an app key header are tagged, and only after IndexConfig.init;
        // other requests pass through untouched and their response header is not read. A missing
        // index header reaches indexUpdateHandler as null, which logs and returns.
        if (TextUtils.isEmpty(request.header(IndexConfig.REQUEST_HEADER_APP_KEY))
                && !TextUtils.isEmpty(IndexConfig.appKey) &&
                !TextUtils.isEmpty(IndexConfig.appVersion)) {
            Request.Builder newBuilder = request.newBuilder();
            newBuilder.addHeader(IndexConfig.REQUEST_HEADER_APP_KEY, IndexConfig.appKey);
            newBuilder.addHeader(IndexConfig.REQUEST_HEADER_APP_VERSION, IndexConfig.appVersion);
            if (!TextUtils.isEmpty(testEnvStr)) {
                newBuilder.addHeader(IndexConfig.REQUEST_HEADER_APP_ENV, testEnvStr);
            }
            Response response = chain.proceed(newBuilder.build());
            if (response != null) {
                String str = response.header(IndexConfig.RESPONSE_HEADER_INDEX);
                IndexConfig.getInstance().indexUpdateHandler(IndexConfig.sContext, str);
            }
            return response;
        }
        return chain.proceed(request);
    }
}
