/*
 * Adds a family of sendRequest overloads over BaseOkHttpClient. Each fills in defaults and passes
 * to the last overload, which reorders its arguments for sendRequestBody. getParams become URL
 * query parameters, and postParams, when non-null, become the request body. The defaults are retry
 * count 0, retry interval 0, a null tag (so a fresh id is generated), cancelThis false, no
 * progress listener, no cache control and timeouts of 0. Those zeros leave the base client's
 * timeouts and retry behaviour untouched.
 */
package com.valravel.ebai.net;

import android.content.Context;

import com.valravel.ebai.net.callback.UIProgressRequestListener;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;

public class CommonOkHttpClient extends BaseOkHttpClient {
    /**
     * Uses the base defaults: a new OkHttpClient builder with the custom DNS allowed.
     */
    public CommonOkHttpClient(Context context) {
        super(context);
    }

    public CommonOkHttpClient(Context context, OkHttpClient.Builder builder) {
        super(context, builder);
    }

    public CommonOkHttpClient(Context context, OkHttpClient.Builder builder, boolean useOKHttpDns) {
        super(context, builder, useOKHttpDns);
    }

    /**
     * validState is passed through unchanged to the base constructor.
     */
    public CommonOkHttpClient(Context context, OkHttpClient.Builder builder, boolean useOKHttpDns, long validState) {
        super(context, builder, useOKHttpDns, validState);
    }

    /**
     * Plain send with every option at its default.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback) {
        return sendRequest(getUrl, getParams, postParams, callback, 0, 0, null, false, null, null, 0, 0);
    }

    /**
     * Tagged send; with cancelThis true, earlier queued or running calls that share the tag are
     * cancelled first.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, String tag, boolean cancelThis) {
        return sendRequest(getUrl, getParams, postParams, callback, 0, 0, tag, cancelThis, null, null, 0, 0);
    }

    /**
     * Applies the given cache control to the request and leaves everything else at its default.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, CacheControl cacheControl) {
        return sendRequest(getUrl, getParams, postParams, callback, 0, 0, null, false, null, cacheControl, 0, 0);
    }


    /**
     * The listener wraps the body, so progress is reported only when postParams is non-null.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, UIProgressRequestListener progressRequestListener) {
        return sendRequest(getUrl, getParams, postParams, callback, 0, 0, null, false, progressRequestListener, null, 0, 0);
    }

    /**
     * Timeouts are in seconds; since only their sum is tested, one zero beside one positive value
     * still builds a derived client.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, int readTimeout, int writeTimeout) {
        return sendRequest(getUrl, getParams, postParams, callback, 0, 0, null, false, null, null, readTimeout, writeTimeout);
    }


    /**
     * Combines tag-based cancelling with cache control.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, String tag, boolean cancelThis, CacheControl cacheControl) {
        return sendRequest(getUrl, getParams, postParams, callback, 0, 0, tag, cancelThis, null, cacheControl, 0, 0);
    }

    /**
     * Tagged send with upload progress on the body.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, String tag, boolean cancelThis, UIProgressRequestListener progressRequestListener) {
        return sendRequest(getUrl, getParams, postParams, callback, 0, 0, tag, cancelThis, progressRequestListener, null, 0, 0);
    }

    /**
     * Tagged send with per-call timeouts.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, String tag, boolean cancelThis, int readTimeout, int writeTimeout) {
        return sendRequest(getUrl, getParams, postParams, callback, 0, 0, tag, cancelThis, null, null, readTimeout, writeTimeout);
    }

    /**
     * Tag, cache control and timeouts, with no progress or retry.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, String tag, boolean cancelThis, CacheControl cacheControl, int readTimeout, int writeTimeout) {
        return sendRequest(getUrl, getParams, postParams, callback, 0, 0, tag, cancelThis, null, cacheControl, readTimeout, writeTimeout);
    }


    /**
     * Tag, progress and timeouts, with no cache control.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, String tag, boolean cancelThis, UIProgressRequestListener progressRequestListener, int readTimeout, int writeTimeout) {
        return sendRequest(getUrl, getParams, postParams, callback, 0, 0, tag, cancelThis, progressRequestListener, null, readTimeout, writeTimeout);
    }

    /**
     * Every option except retry.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, String tag, boolean cancelThis, UIProgressRequestListener progressRequestListener, CacheControl cacheControl, int readTimeout, int writeTimeout) {
        return sendRequest(getUrl, getParams, postParams, callback, 0, 0, tag, cancelThis, progressRequestListener, cacheControl, readTimeout, writeTimeout);
    }

    //-----------------------------------retryTime-----------------------------------------------------------------------------------------------------------------

    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, int retryTime) {
        // The single int here is the retry count; the number of int arguments separates this
        // overload from the read/write timeout one.
        return sendRequest(getUrl, getParams, postParams, callback, retryTime, 0, null, false, null, null, 0, 0);
    }

    /**
     * Retry count first, then read and write timeouts; the extra int keeps this distinct from the
     * two-timeout overload.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, int retryTime, int readTimeout, int writeTimeout) {
        return sendRequest(getUrl, getParams, postParams, callback, retryTime, 0, null, false, null, null, readTimeout, writeTimeout);
    }

    /**
     * Retry with cache control.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, int retryTime, CacheControl cacheControl) {
        return sendRequest(getUrl, getParams, postParams, callback, retryTime, 0, null, false, null, cacheControl, 0, 0);
    }

    /**
     * Retry with tag-based cancelling.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, int retryTime, String tag, boolean cancelThis) {
        return sendRequest(getUrl, getParams, postParams, callback, retryTime, 0, tag, cancelThis, null, null, 0, 0);
    }

    /**
     * Retry, cache control and timeouts.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, int retryTime, CacheControl cacheControl, int readTimeout, int writeTimeout) {
        return sendRequest(getUrl, getParams, postParams, callback, retryTime, 0, null, false, null, cacheControl, readTimeout, writeTimeout);
    }

    /**
     * Retry, tag and timeouts.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, int retryTime, String tag, boolean cancelThis, int readTimeout, int writeTimeout) {
        return sendRequest(getUrl, getParams, postParams, callback, retryTime, 0, tag, cancelThis, null, null, readTimeout, writeTimeout);
    }

    /**
     * Retry, tag and cache control.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, int retryTime, String tag, boolean cancelThis, CacheControl cacheControl) {
        return sendRequest(getUrl, getParams, postParams, callback, retryTime, 0, tag, cancelThis, null, cacheControl, 0, 0);
    }

    /**
     * Retry plus every option except progress, with the retry interval fixed at 0.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, int retryTime, String tag, boolean cancelThis, CacheControl cacheControl, int readTimeout, int writeTimeout) {
        return sendRequest(getUrl, getParams, postParams, callback, retryTime, 0, tag, cancelThis, null, cacheControl, readTimeout, writeTimeout);
    }

    //---------------------------------------retryInterval----------------------------------------------------------------------------------------------------------------
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, int retryTime, int retryInterval, String tag, boolean cancelThis, CacheControl cacheControl, int readTimeout, int writeTimeout) {
        // Only this overload and the next pass a caller-chosen retry interval; progress is fixed
        // to null here.
        return sendRequest(getUrl, getParams, postParams, callback, retryTime, retryInterval, tag, cancelThis, null, cacheControl, readTimeout, writeTimeout);
    }

    /**
     * Reorders the arguments to tag, cancelThis, progress, cache, read and write, followed by the
     * retry count and interval, the order sendRequestBody expects. The int interval is boxed to
     * Integer, and UIProgressRequestListener is passed where a ProgressRequestListener is
     * expected.
     */
    public Call sendRequest(String getUrl, RequestParams getParams, RequestParams postParams, Callback callback, int retryTime, int retryInterval, String tag, boolean cancelThis, UIProgressRequestListener progressRequestListener, CacheControl cacheControl, int readTimeout, int writeTimeout) {
        return sendRequestBody(getUrl, getParams, postParams, callback, tag, cancelThis, progressRequestListener, cacheControl, readTimeout, writeTimeout, retryTime, retryInterval);
    }

}
