/*
 * Wraps another BaseCallback, forwarding each lifecycle call to it and then recording the request,
 * its parameters, both header sets and a result text through DebugNetworkDataHelper. onResponse
 * stores the call and response before the shared BaseCallback processing, because
 * notifyNetworkDataChanged reads both; onCallSuccess, onCallFailure and onCallCancel hand off to
 * the wrapped callback, whose own processing drives its onSuccess or onFailure.
 */
package com.valravel.ebai.login.net.callback;

import com.valravel.ebai.net.RequestParams;
import com.calriria.debugger.network.DebugNetworkDataHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class DebugBaseCallbackWrapper extends BaseCallback {
    private BaseCallback mBaseCallback;
    private Call mOriginCall;
    private Response mOriginResponse;
    private RequestParams mRequestParams;

    public DebugBaseCallbackWrapper(BaseCallback baseCallback, RequestParams requestParams) {
        mBaseCallback = baseCallback;
        mRequestParams = requestParams;
    }

    @Override
    public void onSuccess(String result) {
        mBaseCallback.onSuccess(result);
        notifyNetworkDataChanged(result);
    }

    @Override
    public void onFailure(String errno, String errmsg, String data) {
        mBaseCallback.onFailure(errno, errmsg, data);
        notifyNetworkDataChanged("code: " + errno + "; message: " + errmsg+" data："+data);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Stored before super.onResponse so they are set by the time the posted runnable reaches
        // the notify calls.
        mOriginCall = call;
        mOriginResponse = response;
        super.onResponse(call, response);
    }

    @Override
    public void onCallSuccess(Call call, Response response, String result) {
        mBaseCallback.onCallSuccess(call, response, result);
        // The wrapped callback runs first, so the record is appended after its handling returns.
        notifyNetworkDataChanged(result);
    }

    @Override
    public void onCallFailure(Call call, IOException e) {
        mBaseCallback.onCallFailure(call, e);
        notifyNetworkDataChanged("onCallFailure: " + e.getMessage());
    }

    @Override
    public void onCallCancel(Call call) {
        mBaseCallback.onCallCancel(call);
        notifyNetworkDataChanged("onCallCancel：call cancel");
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // This path is forwarded without a record, so it does not depend on a stored response.
        mBaseCallback.onFailure(call, e);
    }

    @Override
    public void onLoginInvalid(int loginType, String errorCode, String errorMsg) {
        mBaseCallback.onLoginInvalid(loginType, errorCode, errorMsg);
        notifyNetworkDataChanged("onLoginInvalid, errorCode: " + errorCode + " errorMsg: " + errorMsg);
    }

    /**
     * Requires onResponse to have run on this wrapper, since the request comes from the stored
     * call and the response headers from the stored response.
     */
    private void notifyNetworkDataChanged(String result) {
        Map<String, Object> params = new HashMap<>();
        Request request = mOriginCall.request();
        params.put("request", request);
        params.put("requestParams", mRequestParams);
        params.put("requestHeaders", request.headers());
        params.put("responseHeaders", mOriginResponse.headers());
        params.put("response", result);
        params.put("isHttp", true);
        params.put("timeStr", getDateStr());
        DebugNetworkDataHelper.appendData(params);
    }

    private String getDateStr() {
        Date now = new Date();
        // Only the time of day with milliseconds is recorded, using a new formatter on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
        return sdf.format(now);
    }

}
