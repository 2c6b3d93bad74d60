/*
 * Changes how MtopJsonCallback classifies errors. System failures and unmatched codes now also
 * show a toast with the retMsg. The no-network code no longer has its own case and falls to the
 * default toast. For business failures it reads only "code" and "message" from "data".
 */
package me.ele.saas.retail.mtop.callback;

import android.text.TextUtils;

import com.valravel.ebai.util.AlertMessage;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MtopJsonCallbackV2 extends MtopJsonCallback {
    public MtopJsonCallbackV2() {
        // Resets the start time after superclass construction. printCallLog measures elapsed time
        // from here.
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void onCallError(int statusCode, MtopResponse mtopResponse, String mtopContent, Object extraData) {
        if (TextUtils.isEmpty(mtopContent)) {
            return;
        }
        String errorCode = mtopResponse.getRetCode();
        String errorMsg = mtopResponse.getRetMsg();
        // A null retCode falls to default and shows the generic failure toast.
        switch (errorCode == null ? "" : errorCode) {
            case "FAIL_SYS_SESSION_EXPIRED":
            case "FAIL_SYS_ACCESS_TOKEN_EXPIRED":
            case "FAIL_SYS_TOPAUTH_ACCESSTOKENEXPIRED_ERROR":
            case "FAIL_SYS_SESSION_SERVICE_FAULT":
                // Session or token expiry shows the re-login prompt and passes the original
                // retCode and retMsg on.
                AlertMessage.show("登录失效，请重新登录");
                onRequestOtherFailed(statusCode, mtopResponse, errorCode, errorMsg);
                break;
            case "FAIL_SYS_REQUEST_EXPIRED":
            case "FAIL_SYS_SERVICE_TIMEOUT":
            case "FAIL_SYS_SERVICE_INNER_FAULT":
            case "FAIL_SYS_TRAFFIC_LIMIT":
            case "FAIL_SYS_API_NOT_FOUNDED":
            case "FAIL_SYS_SERVICE_NOT_EXIST":
            case "FAIL_SYS_SERVICE_FAULT":
            case "GET_API_BIZ_HOST_FAILED":
                AlertMessage.show("请求失败：" + errorMsg + "，请稍后重试");
                onRequestOtherFailed(statusCode, mtopResponse, errorCode, errorMsg);
                break;
            case "UNKNOWN_FAIL_CODE":
                //这里可能是业务报错
                String bizErrorCode = "";
                String bizErrorMessage = "";
                try {
                    // getJSONObject throws rather than returning null. A missing "code" likewise
                    // throws before "message" is read, leaving both empty.
                    JSONObject data = new JSONObject(mtopContent).getJSONObject("data");
                    if (data != null) {
                        bizErrorCode = data.getString("code");
                        bizErrorMessage = data.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onRequestBizFailed(statusCode, mtopResponse, bizErrorCode, bizErrorMessage);
                break;
            default:
                // ANDROID_SYS_NO_NETWORK and any other unlisted code land here with a toast, then
                // the failure hook runs.
                AlertMessage.show("请求失败：" + errorMsg);
                onRequestOtherFailed(statusCode, mtopResponse, errorCode, errorMsg);
                break;
        }
    }
}
