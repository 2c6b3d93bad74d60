/*
 * Wraps another MtopJsonCallback and forwards almost every hook to it, so the wrapped callback
 * still receives its results. For onSuccess, onError, onSystemError and onCached it runs the
 * inherited handling on the wrapper itself. That handling logs, checks this wrapper's isCached
 * flag and posts the matching on-Call hook to the main thread, where it forwards to the wrapped
 * callback. After success, error and system-error events it also records a snapshot of the request
 * and response with DebugNetworkDataHelper.
 */
package me.ele.saas.retail.mtop.callback;

import com.calriria.debugger.network.DebugNetworkDataHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.ele.saas.retail.net.CookieDispatcher;

import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;

import okhttp3.Call;
import okhttp3.Response;

public class DebugMtopJsonCallback extends MtopJsonCallback {

    /**
     * Receives every forwarded call. Its own onSuccess, onError, onSystemError and onCached are
     * never invoked; only its on-Call hooks are reached.
     */
    private MtopJsonCallback mCallback;
    /**
     * Request headers and body are kept only so they can be put into the debug snapshot.
     */
    private Map<String, String> mHeaders;
    private IMTOPDataObject mRequestBody;

    public DebugMtopJsonCallback(MtopJsonCallback callback, IMTOPDataObject requestBody, Map<String, String> headers) {
        this.mCallback = callback;
        this.mHeaders = headers;
        this.mRequestBody = requestBody;
    }

    @Override
    public void onCallCached(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o) {
        mCallback.onCallCached(mtopCacheEvent, baseOutDo, o);
    }

    @Override
    public void onCallSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, String s, Object o) {
        mCallback.onCallSuccess(i, mtopResponse, baseOutDo, s, o);
    }

    @Override
    public Map<String, String> getRequestParam() {
        return mCallback.getRequestParam();
    }

    @Override
    public void onCached(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object o) {
        // Sets the wrapper's isCached flag, not the wrapped callback's, so the wrapper's later
        // error events stop dispatching. It then posts this.onCallCached, which forwards to the
        // wrapped callback.
        super.onCached(mtopCacheEvent, baseOutDo, o);
    }

    @Override
    public void onCallCancel(Call call) {
        mCallback.onCallCancel(call);
    }

    @Override
    public void onCallError(int i, MtopResponse mtopResponse, String s, Object o) {
        mCallback.onCallError(i, mtopResponse, s, o);
    }

    @Override
    public void onCallFailure(Call call, IOException e) {
        mCallback.onCallFailure(call, e);
    }

    @Override
    public void onCallSuccess(Call call, Response response, String s) {
        mCallback.onCallSuccess(call, response, s);
    }

    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        // The inherited dispatch is posted to the main looper, so the snapshot below is usually
        // recorded before the wrapped onCallError runs. The snapshot is recorded even when
        // isCached made super return early.
        super.onError(i, mtopResponse, o);
        notifyNetworkDataChanged(mtopResponse);
    }

    @Override
    public void onRequestBizFailed(int i, MtopResponse mtopResponse, String s, String s1) {
        mCallback.onRequestBizFailed(i, mtopResponse, s, s1);
    }

    @Override
    public void onRequestOtherFailed(int i, MtopResponse mtopResponse, String s, String s1) {
        mCallback.onRequestOtherFailed(i, mtopResponse, s, s1);
    }

    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Recorded after posting, so the snapshot is appended before the wrapped onCallSuccess
        // runs on the main thread.
        super.onSuccess(i, mtopResponse, baseOutDo, o);
        notifyNetworkDataChanged(mtopResponse);
    }

    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        super.onSystemError(i, mtopResponse, o);
        notifyNetworkDataChanged(mtopResponse);
    }

    @Override
    public void printCallLog(MtopResponse mtopResponse, String s) {
        mCallback.printCallLog(mtopResponse, s);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        mCallback.onFailure(call, e);
    }

    @Override
    public void onLoginInvalid(int code, String url, String errorMsg) {
        mCallback.onLoginInvalid(code, url, errorMsg);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        mCallback.onResponse(call, response);
    }

    /**
     * Expects a non-null response, since getBytedata and getHeaderFields are called on it
     * unchecked.
     */
    private void notifyNetworkDataChanged(MtopResponse mtopResponse) {
        Map<String, Object> networkData = new HashMap<>();
        // Comes from the wrapped callback, whose base implementation returns null.
        networkData.put("requestParams", getRequestParam());
        networkData.put("request", mRequestBody);
        networkData.put("response", mtopResponse);
        // responseStr is only present when the response carries bytes. The bytes are decoded with
        // the platform default charset.
        if (mtopResponse.getBytedata() != null) {
            networkData.put("responseStr", new String(mtopResponse.getBytedata()));
        }
        networkData.put("requestHeaders", mHeaders);
        networkData.put("responseHeaders", mtopResponse.getHeaderFields());
        // Wall-clock time at which the snapshot is taken, not the time the request was sent.
        networkData.put("timeStr", getDateStr());
        networkData.put("cookies", CookieDispatcher.getAvailableCookies());
        DebugNetworkDataHelper.appendData(networkData);
    }

    private String getDateStr() {
        Date date = new Date();
        // A new SimpleDateFormat per call means no formatter instance is shared between threads.
        // The result looks like 09:05:07.042.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
        return simpleDateFormat.format(date);
    }
}
