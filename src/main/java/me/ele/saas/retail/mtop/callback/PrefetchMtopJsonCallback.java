/*
 * Adapts the mtop SDK listener callbacks into hooks that subclasses handle on the main thread.
 * onSuccess, onError, onSystemError and onCached each turn the response bytes (or the response's
 * toString when there are none) into a string, log the API name, version and time elapsed since
 * construction, then post the matching subclass hook to a main-looper Handler. Once onCached has
 * run, isCached stays set and any later error callback on the same instance is dropped.
 * onCallError sorts failures by retCode: login-expiry codes show an alert, UNKNOWN_FAIL_CODE pulls
 * a business code and message out of the JSON body for onRequestBizFailed, and every other code
 * goes to onRequestOtherFailed.
 */
package me.ele.saas.retail.mtop.callback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valravel.ebai.mtop.listener.IMtopListener;
import com.valravel.ebai.util.AlertMessage;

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
 * Subclasses must implement the mtop onCallSuccess and onCallCached; the OkHttp-style overloads
 * and onRequestOtherFailed do nothing by default, while onRequestBizFailed shows the message.
 */
public abstract class PrefetchMtopJsonCallback implements IMtopListener {

    private static final String TAG = PrefetchMtopJsonCallback.class.getSimpleName();
    /**
     * 主线程Handler，用于在主线程分发回调
     */
    public Handler mHandler;
    /**
     * Set only by onCached and never cleared here, so for the life of this instance every onError
     * and onSystemError that follows a cache hit is ignored.
     */
    boolean isCached = false;
    /**
     * Taken when the listener is built, not when the request is sent, so a listener created at
     * 1000 ms that logs at 1350 ms reports Spent Time=350.
     */
    long startTime;


    public PrefetchMtopJsonCallback() {
        // Bound to the main looper, so every posted hook runs on the UI thread whatever thread the
        // SDK calls back on.
        mHandler = new Handler(Looper.getMainLooper());
        startTime = System.currentTimeMillis();
    }

    /**
     * 网络请求成功后执行的函数，主线程上执行，可执行UI相关的函数
     *
     * @param requestCode 请求标志  ，用于确定是哪个接口
     * @param response    mtop返回结果信息
     */
    public abstract void onCallSuccess(final int requestCode, MtopResponse response,
                                       BaseOutDo baseOutDo, final String fastString, Object arg);

    /**
     * Not called anywhere in this class; subclasses override it only if another caller delivers
     * OkHttp results here.
     */
    public void onCallSuccess(Call call, Response response, final String responseString) {
    }

    public void onCallFailure(Call call, final IOException e) {
    }

    public void onCallCancel(Call call) {
    }

    public abstract void onCallCached(MtopCacheEvent mtopCacheEvent, BaseOutDo baseOutDo, Object arg);

    /**
     * <p/>
     * 网络请求失败后执行的函数（业务级错误交由onRequestBizFailed处理，其他错误交由onRequestOtherFailed处理）
     * 子类重写此方法即可在主线程执行UI相关的函数
     *
     * @param requestCode 请求标志  ，用于确定是哪个接口
     * @param response    接口请求response
     * @param fastString  接口请求返回的字符串
     */
    public void onCallError(final int requestCode, final MtopResponse response, final String fastString, Object arg) {

        // With an empty body no hook runs at all, not even onRequestOtherFailed.
        if (TextUtils.isEmpty(fastString)) return;
        final String retCode = response.getRetCode();
        final String retMsg = response.getRetMsg();
        // A response without a retCode is switched on as an empty string and falls to default.
        switch (retCode == null ? "" : retCode) {
            case "FAIL_SYS_SESSION_EXPIRED"://云端化[用户SESSION过期而未能校验]
            case "FAIL_SYS_ACCESS_TOKEN_EXPIRED":
            case "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR":
            case "FAIL_SYS_SESSION_SERVICE_FAULT"://"登录失效，请重新登录"
                // The alert is shown before the subclass hook, and the hook still receives the raw
                // retCode and retMsg.
                AlertMessage.show("登录失效，请重新登录");
                onRequestOtherFailed(requestCode, response, retCode, retMsg);
                break;
            case "FAIL_SYS_REQUEST_EXPIRED"://mtop请求因签名过期而未能校验
            case "FAIL_SYS_SERVICE_TIMEOUT"://服务调用超时
            case "FAIL_SYS_SERVICE_INNER_FAULT"://服务内部发生不可预知的异常
            case "FAIL_SYS_TRAFFIC_LIMIT"://流量调控策略
            case "FAIL_SYS_API_NOT_FOUNDED"://集群应用在未知分组下没有发现所请求的API
            case "FAIL_SYS_SERVICE_NOT_EXIST"://找不到所请求的服务
            case "FAIL_SYS_SERVICE_FAULT"://服务繁忙，请稍后再试[服务中心服务调用失败]
            case "GET_API_BIZ_HOST_FAILED"://域名有问题
                onRequestOtherFailed(requestCode, response, retCode, retMsg);
                break;
            case "UNKNOWN_FAIL_CODE"://一般网关和业务处理出错：json解析等
                // If the body is not JSON or has no "data" object, jsonObject stays null, both
                // codes stay empty, and the default onRequestBizFailed shows nothing.
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(fastString).getJSONObject("data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                String eCode = "";
                String eMsg = "";
                if (jsonObject != null) {
                    try {
                        // getString throws when a key is missing, and errCode is read first, so a
                        // missing errCode leaves eMsg empty even when errMessage is present.
                        eCode = jsonObject.getString("errCode");
                        eMsg = jsonObject.getString("errMessage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Fallback keys: for data {"code":"E1","message":"bad"}, the first block throws at
                // errCode and this block sets eCode "E1" and eMsg "bad"; a missing "code" again
                // stops before "message" is read.
                if (jsonObject != null) {
                    try {
                        if (TextUtils.isEmpty(eCode)) {
                            eCode = jsonObject.getString("code");
                        }
                        if (TextUtils.isEmpty(eMsg)) {
                            eMsg = jsonObject.getString("message");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                onRequestBizFailed(requestCode, response, eCode, eMsg);
                break;
            case "ANDROID_SYS_NO_NETWORK":
                onRequestOtherFailed(requestCode, response, retCode, retMsg);
                break;
            default:
                onRequestOtherFailed(requestCode, response, retCode, retMsg);
                break;
        }
    }


    /**
     * 业务错误时由onCallError调用，默认提示错误信息
     */
    public void onRequestBizFailed(final int requestCode, final MtopResponse response, String eCode, String eMsg) {
        // An empty message shows no alert; eCode is not used by this default.
        if (TextUtils.isEmpty(eMsg)) return;
        AlertMessage.show(eMsg);
    }

    /**
     * 需要处理非业务错误，系统错误的，可重写该方法，并做系统错误对应的处理
     */
    public void onRequestOtherFailed(final int requestCode, final MtopResponse response, String retCode, String retMsg) {
    }

    /**
     * 将mtop返回结果转为字符串，并在主线程回调onCallSuccess
     */
    @Override
    public void onSuccess(final int requestCode, MtopResponse mtopResponse, final BaseOutDo baseOutDo,
                          final Object arg) {
        // A null response posts nothing, so the subclass is never told the request finished.
        if (mtopResponse != null) {
            // new String(byte[]) decodes with the platform default charset.
            final String fastString = mtopResponse.getBytedata() != null ? new String(
                    mtopResponse.getBytedata()) : mtopResponse.toString();
            // Logging runs on the SDK callback thread, before the hook is posted.
            printCallLog(mtopResponse, "onSuccess callback \n" + fastString);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCallSuccess(requestCode, mtopResponse, baseOutDo, fastString, arg);
                }
            });
        }
    }

    /**
     * 已有缓存回调时忽略，否则在主线程回调onCallError
     */
    @Override
    public void onError(final int requestCode, final MtopResponse mtopResponse, final Object arg) {

        // Unlike onSystemError, the cache check comes before the null check; either way nothing is
        // posted.
        if (isCached)
            return;

        if (mtopResponse != null) {
            final String fastString = mtopResponse.getBytedata() != null ? new String(
                    mtopResponse.getBytedata()) : mtopResponse.toString();
            printCallLog(mtopResponse, "onError callback \n" + fastString);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCallError(requestCode, mtopResponse, fastString, arg);
                }
            });
        }
    }

    /**
     * 已有缓存回调时忽略，否则在主线程回调onCallError
     */
    @Override
    public void onSystemError(final int requestCode, final MtopResponse mtopResponse, final Object arg) {

        if (mtopResponse == null)
            return;

        if (isCached)
            return;

        final String fastString = mtopResponse.getBytedata() != null ? new String(
                mtopResponse.getBytedata()) : mtopResponse.toString();
        printCallLog(mtopResponse, "onError callback \n" + fastString);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onCallError(requestCode, mtopResponse, fastString, arg);
            }
        });
    }

    /**
     * 标记已命中缓存，并在主线程回调onCallCached
     */
    @Override
    public void onCached(final MtopCacheEvent mtopCacheEvent, final BaseOutDo baseOutDo, final Object object) {
        // The flag is set before the byte check, so a cache event without data still suppresses
        // later errors even though onCallCached is not posted.
        isCached = true;
        TBSdkLog.d(TAG, "[onCached]" + mtopCacheEvent.toString());
        final MtopResponse mtopResponse = mtopCacheEvent.getMtopResponse();
        if (mtopResponse != null && mtopResponse.getBytedata() != null) {
            printCallLog(mtopResponse, "offline-cache callback \n" + new String(mtopResponse.getBytedata()));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onCallCached(mtopCacheEvent, baseOutDo, object);
                }
            });
        }
    }

    public void printCallLog(MtopResponse mtopResponse, String msg) {
        // Joins API and version with "$", e.g. api "a.b" and version "1.0" give "a.b$1.0".
        String apiName = mtopResponse.getApi() + "$" + mtopResponse.getV();
        StringBuilder sb = new StringBuilder();
        sb.append("apiName：").append(apiName).append("\n")
                .append("response:").append(msg).append("\n")
                .append("Spent Time=").append((System.currentTimeMillis() - startTime));
        TBSdkLog.i(TAG, sb.toString());
    }

    /**
     * API接口所需要的参数
     *
     * @return 请求参数，默认为null
     */
    public Map<String, String> getRequestParam() {
        // Subclasses override this to supply request parameters; null means none.
        return null;
    }

}
