/*
 * Receives OkHttp results on OkHttp's callback thread and posts them to the main thread, where
 * each is sorted into success, cancellation, login invalidation or failure for subclasses.
 * Cancellation is checked only inside the posted task, so a call cancelled after its result
 * arrived but before dispatch still goes to onCallCancel. Only HTTP 200 counts as success; a 401
 * whose JSON "name" is one of the session codes goes to onLoginInvalid, and everything else goes
 * to onCallFailure. Each outcome is also reported to EBLookSt, as a verbose log for a 200 with
 * errno 0 and as a network exception otherwise.
 */
package com.valravel.ebai.net.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valravel.ebai.look.EBLookSt;
import com.valravel.ebai.look.enums.LogLevel;
import com.valravel.ebai.look.util.EBLookUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * JSON 回调
 */

public abstract class JsonCallback extends BaseCallback {

    /**
     * Values of the "name" field in a 401 body that mean the session is no longer valid; they are
     * compared as strings, not numbers.
     */
    public static final String COOKIE_INVALID = "5009";
    public static final String TOKEN_INVALID = "5010";
    public static final String LOGIN_INVALID = "5012";
    public static final String LOGIN_KICKOFF = "6071";
    public static final String LOGIN_CHANGED_PASSWORD = "6072";

    /**
     * Bound to the main looper, so every subclass hook runs on the main thread.
     */
    public Handler mHandler;

    /**
     * Uses getMainLooper rather than the current thread's looper, so construction works on any
     * thread.
     */
    public JsonCallback() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    JsonCallback.this.onCallCancel(call);
                    logNetAll("onFailureCancel", call, null, null, null);
                } else {
                    JsonCallback.this.onCallFailure(call, e);
                    logNetAll("onFailureFailure", call, null, null, e);
                }
            }
        });

    }

    @Override
    public void onResponse(final Call call, final Response response) throws IOException {
        // The body is read fully here, on the OkHttp thread, so no network I/O happens on the main
        // thread. If reading throws, the IOException goes back to OkHttp and nothing is posted.
        final String responseStr = response.body().string();
        final int code = response.code();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (call.isCanceled()) {
                    JsonCallback.this.onCallCancel(call);
                    logNetAll("onResponseCancel", call, response, responseStr, null);
                } else {
                    // Other 2xx codes such as 201 fall through to the failure branch.
                    if (code == HttpURLConnection.HTTP_OK) {
                        JsonCallback.this.onCallSuccess(call, response, responseStr);
                        logNetTLog(call, response, responseStr);
                    }  else if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // For example, body {"name":"5010","message":"expired"} leads to
                        // onLoginInvalid(401, "5010", "expired") and the method returns. A
                        // non-JSON body, an unlisted name or a missing "message" (getString
                        // throws) lands in the catch and continues to onCallFailure.
                        try {
                            JSONObject object = new JSONObject(responseStr);
                            String name = object.optString("name");
                            if (COOKIE_INVALID.equals(name)
                                    || TOKEN_INVALID.equals(name)
                                    || LOGIN_INVALID.equals(name)
                                    || LOGIN_KICKOFF.equals(name)
                                    || LOGIN_CHANGED_PASSWORD.equals(name)) {
                                String description = object.getString("message");
                                JsonCallback.this.onLoginInvalid(code, name, description);
                                logNetAll("HTTP_UNAUTHORIZED_401", call, response, responseStr, null);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        JsonCallback.this.onCallFailure(call,
                                new IOException("Unexpected code from onResponse" + response));
                        logNetAll("onResponseFailure", call, response, responseStr, null);
                    } else {
                        JsonCallback.this.onCallFailure(call,
                                new IOException("Unexpected code from onResponse" + response));
                        logNetAll("onResponseFailure", call, response, responseStr, null);
                    }
                }
            }
        });
    }

    public abstract void onCallSuccess(Call call, Response response, String responseStr);

    public abstract void onCallFailure(Call call, IOException e);

    /**
     * Default does nothing; override it to react to a lost session.
     */
    public void onLoginInvalid(int code, String name, String description){

    }

    public abstract void onCallCancel(Call call);

    /**
     * Runs only after onCallSuccess has returned, so its result never affects the callback. A
     * nonzero errno in a 200 body is reported through logNetAll; zero is logged verbosely with the
     * URL, tag, request id header and body. A body without an int errno, or a null request tag,
     * throws and is swallowed, so nothing is logged.
     */
    private void logNetTLog(Call call, Response response, String responseStr) {
        try {
            // 获取错误码
            int errno = new JSONObject(responseStr).getInt("errno");
            // errno 不为 0
            if (errno != 0) {
                logNetAll("onSuccessCodeNotZero", call, response , responseStr, null);
            } else {
                URL url = call.request().url().url();
                String tag = call.request().tag().toString();
                String requestId = response.header("x-echo-requestid");
                Map<String, Object> map = new HashMap<>();
                map.put("url", url);
                map.put("tag", tag);
                map.put("requestId", requestId);
                map.put("responseStr", responseStr);
                EBLookSt.logNet("response", map, LogLevel.Verbose, "server_json", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报网络异常日志
     * @param reason
     * @param call
     * @param response
     * @param responseStr
     * @param e
     */
    private void logNetAll(String reason, Call call,
                           Response response, String responseStr, IOException e) {
        // When responseStr is non-empty it must be JSON with int "errno" and string "errmsg";
        // otherwise the exception is caught and nothing is reported for that outcome. Failure and
        // cancel paths pass a null body and skip that parsing.
        try {
            URL url = call.request().url().url();
            String tag = call.request().tag().toString();
            int errorCode = -1;
            String errorMsg = "";
            Map<String, Object> map = new HashMap<>();
            map.put("type", reason);
            map.put("query", url.getQuery());
            if (!TextUtils.isEmpty(responseStr)) {
                JSONObject jso = new JSONObject(responseStr);
                errorCode = jso.getInt("errno");
                errorMsg = jso.getString("errmsg");
                map.put("errno", errorCode);
                map.put("errmsg", errorMsg);
            }
            if (e != null) map.put("IOException", e.getMessage());
            if (response != null)
                map.put("requestId", response.header("x-echo-requestid"));
            // The query is logged separately above, so the name is host plus path only: host
            // "api.host" with path "/v1/list" gives "api.host/v1/list".
            String name = url.getHost() + url.getPath();
            // The tag is forwarded only when EBLookUtil.isUUID accepts it, otherwise null.
            tag = !EBLookUtil.isUUID(tag) ? null : tag;
            EBLookSt.logException(name, map, "networkError", tag);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
