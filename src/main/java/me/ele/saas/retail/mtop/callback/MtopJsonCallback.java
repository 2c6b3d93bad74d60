/*
 * Bridges mtop SDK listener events to hooks that run on the main thread. Each raw event logs the
 * response and posts onCallSuccess, onCallError or onCallCached to a main-looper Handler.
 * onCallError sorts the retCode into a business failure, read from the JSON "data", or some other
 * failure. Once a cached response arrives, later error events are dropped, while success events
 * are still dispatched. The OkHttp-side hooks from JsonCallback do nothing here.
 */
package me.ele.saas.retail.mtop.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valravel.ebai.net.callback.JsonCallback;
import com.valravel.ebai.util.AlertMessage;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.IRemoteCacheListener;

import java.io.IOException;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description Callback for Mtop Json Response
 */
public abstract class MtopJsonCallback extends JsonCallback implements IRemoteBaseListener, IRemoteCacheListener {
    private static final String TAG = MtopJsonCallback.class.getSimpleName();
    /**
     * Bound to the main looper, so every posted on-Call hook runs on the UI thread whatever thread
     * the SDK calls from.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    // set once a cached response arrived; later errors are then ignored
    boolean isCached = false;
    /**
     * Set at construction. printCallLog reports milliseconds elapsed since then, so timings only
     * mean something if one instance serves one request.
     */
    long startTime = System.currentTimeMillis();

    public void onCallError(int statusCode, MtopResponse mtopResponse, String mtopContent, Object extraData) {
        // Empty content produces no hook at all, not even onRequestOtherFailed.
        if (TextUtils.isEmpty(mtopContent)) {
            return;
        }

        String errorCode = mtopResponse.getRetCode();
        String errorMsg = mtopResponse.getRetMsg();
        // A response without a retCode is switched on as an empty string and falls to default.
        switch (errorCode == null ? "" : errorCode) {
            case "ANDROID_SYS_NO_NETWORK":
                onRequestOtherFailed(statusCode, mtopResponse, errorCode, errorMsg);
                break;
            case "FAIL_SYS_SESSION_EXPIRED":
            case "FAIL_SYS_ACCESS_TOKEN_EXPIRED":
            case "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR":
            case "FAIL_SYS_SESSION_SERVICE_FAULT":
                // On session or token expiry a re-login prompt is shown before the failure hook
                // runs.
                AlertMessage.show("登录失效，请重新登录");
                onRequestOtherFailed(statusCode, mtopResponse, errorCode, errorMsg);
                break;
            case "UNKNOWN_FAIL_CODE":
                //这里是业务报错
                String bizErrorCode = "";
                String bizErrorMessage = "";
                JSONObject data = null;
                try {
                    // errCode and errMessage are tried first. If "errCode" is missing, the throw
                    // also skips errMessage, and the block below refills both. Example:
                    // {"code":"E1","message":"m"} ends as "E1","m".
                    data = new JSONObject(mtopContent).getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (data != null) {
                    try {
                        bizErrorCode = data.getString("errCode");
                        bizErrorMessage = data.getString("errMessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // data中又可能有不同的errorCode
                if (data != null) {
                    try {
                        // A missing "code" throws here, which also skips the "message" fallback.
                        if (TextUtils.isEmpty(bizErrorCode)) {
                            bizErrorCode = data.getString("code");
                        }
                        if (TextUtils.isEmpty(bizErrorMessage)) {
                            bizErrorMessage = data.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                onRequestBizFailed(statusCode, mtopResponse, bizErrorCode, bizErrorMessage);
                break;
            // These codes, the no-network code and the default case all reach onRequestOtherFailed
            // with the same arguments and no prompt.
            case "FAIL_SYS_REQUEST_EXPIRED":
            case "FAIL_SYS_SERVICE_TIMEOUT":
            case "FAIL_SYS_SERVICE_INNER_FAULT":
            case "FAIL_SYS_TRAFFIC_LIMIT":
            case "FAIL_SYS_API_NOT_FOUNDED":
            case "FAIL_SYS_SERVICE_NOT_EXIST":
            case "FAIL_SYS_SERVICE_FAULT":
            case "GET_API_BIZ_HOST_FAILED":
                onRequestOtherFailed(statusCode, mtopResponse, errorCode, errorMsg);
                break;
            default:
                onRequestOtherFailed(statusCode, mtopResponse, errorCode, errorMsg);
                break;
        }
    }

    @Override
    public void onSuccess(int statusCode, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object extraData) {
        // A null response posts nothing, so onCallSuccess never fires.
        if (mtopResponse != null) {
            // Falls back to toString when there are no bytes, so content is not empty in that
            // case.
            final String content = mtopResponse.getBytedata() != null ? new String(mtopResponse.getBytedata()) : mtopResponse.toString();
            printCallLog(mtopResponse, "onSuccess callback \n" + content);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCallSuccess(statusCode, mtopResponse, baseOutDo, content, extraData);
                }
            });
        }
    }

    @Override
    public void onError(int statusCode, MtopResponse mtopResponse, Object extraData) {
        // Drops errors after a cache hit. onSuccess has no such check, so a network success after
        // a cache hit still posts onCallSuccess.
        if (isCached)
            return;

        if (mtopResponse != null) {
            final String content = mtopResponse.getBytedata() != null ? new String(mtopResponse.getBytedata()) : mtopResponse.toString();
            printCallLog(mtopResponse, "onError callback \n" + content);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCallError(statusCode, mtopResponse, content, extraData);
                }
            });
        }
    }

    @Override
    public void onSystemError(int statusCode, MtopResponse mtopResponse, Object extraData) {
        if (mtopResponse != null) {
            if (isCached) {
                return;
            }

            // Same path as onError, including the "onError callback" log label.
            final String content = mtopResponse.getBytedata() != null ? new String(mtopResponse.getBytedata())
                    : mtopResponse.toString();
            printCallLog(mtopResponse, "onError callback \n" + content);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCallError(statusCode, mtopResponse, content, extraData);
                }
            });
        }
    }

    @Override
    public void onCached(final MtopCacheEvent mtopCacheEvent, final BaseOutDo baseOutDo, final Object extraData) {
        // The flag is set even when the cached response has no bytes and nothing is posted.
        // mtopCacheEvent must be non-null for the log call below.
        isCached = true;
        TBSdkLog.d(TAG, "[onCached]" + mtopCacheEvent.toString());
        final MtopResponse mtopResponse;
        if ((mtopResponse = mtopCacheEvent.getMtopResponse()) != null && mtopResponse.getBytedata() != null) {
            printCallLog(mtopResponse, "offline-cache callback \n" + new String(mtopResponse.getBytedata()));
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    onCallCached(mtopCacheEvent, baseOutDo, extraData);
                }
            });
        }

    }

    public void printCallLog(MtopResponse mtopResponse, String content) {
        // Identifies the call as "api$version".
        String apiName = mtopResponse.getApi() + "$" + mtopResponse.getV();
        TBSdkLog.i(TAG, "apiName：" + apiName + "\nresponse:" + content + "\nSpent Time=" + (System.currentTimeMillis() - startTime));
    }

    public void onRequestBizFailed(int statusCode, MtopResponse mtopResponse, String errorCode, String errorMsg) {
        // The default business failure shows the message as a toast when it is non-empty. An
        // override replaces this toast.
        if (!TextUtils.isEmpty(errorMsg))
            AlertMessage.show(errorMsg);
    }

    public void onRequestOtherFailed(int statusCode, MtopResponse mtopResponse, String errorCode, String errorMsg) {

    }

    /**
     * Returns null unless overridden; DebugMtopJsonCallback forwards this call to its wrapped
     * callback.
     */
    public Map<String, String> getRequestParam() {
        return null;
    }

    public abstract void onCallSuccess(int statusCode, MtopResponse mtopResponse, BaseOutDo baseOutDo, String mtopContent,
                                       Object extraData);

    public abstract void onCallCached(MtopCacheEvent event, BaseOutDo baseOutDo, Object extraData);

    /**
     * The OkHttp-path hooks inherited from JsonCallback are left empty, so only the mtop listener
     * path delivers results.
     */
    @Override
    public void onCallFailure(Call call, IOException e) {
    }

    @Override
    public void onCallSuccess(Call call, Response response, String content) {
    }

    @Override
    public void onCallCancel(Call call) {
    }
}
