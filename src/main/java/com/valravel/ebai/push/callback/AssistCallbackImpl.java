/*
 * Handles the vendor offline-push registration callbacks that AssistManager invokes after AppPush
 * passes it this object. Each handler registers with one vendor SDK. When a token is available it
 * passes the token to AssistManager.reportToken, and it records an "agoo_vendor_reg" event whose
 * value is 1 or 0 and whose "token" extra holds the token, "" or "error". Huawei and Honor get the
 * token back directly, Oppo and Vivo receive it later in a listener, and Xiaomi and Meizu only
 * call register, so no token is reported from here for them. Exceptions are caught and recorded as
 * failures, so registration problems do not escape to AssistManager, except for non-ApiException
 * errors in the Huawei path.
 */
package com.valravel.ebai.push.callback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.valravel.ebai.monitor.answers.tracker.Trackers;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorInstanceId;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.meizu.cloud.pushsdk.PushManager;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.android.agoo.assist.AssistCallback;
import org.android.agoo.assist.AssistManager;

/**
 * 离线推送注册
 */
public class AssistCallbackImpl implements AssistCallback {

    public AssistCallbackImpl() {
    }

    @Override
    public void onRegisterHuawei(Context context, String appId) {
        try {
            // Requests the token for the given appId with the scope "HCM". Only ApiException is
            // caught here, so other exceptions propagate to the caller.
            String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            AssistManager.reportToken(token);
            reportVendorRegistration("huawei", true, token);
        } catch (ApiException e) {
            e.printStackTrace();
            reportVendorRegistration("huawei", false, "error");
        }
    }

    @Override
    public void onRegisterXiaomi(Context context, String appId, String appKey) {
        try {
            MiPushClient.registerPush(context, appId, appKey);
            // Success here only means registerPush did not throw. No token is known at this point,
            // so "" is recorded and reportToken is not called.
            reportVendorRegistration("xiaomi", true, "");
        } catch (Exception e) {
            e.printStackTrace();
            reportVendorRegistration("xiaomi", false, "error");
        }
    }

    @Override
    public void onRegisterOppo(Context context, String appKey, String appSecret) {
        try {
            // The debug flag comes from the app's FLAG_DEBUGGABLE bit: a non-zero bitwise AND
            // gives true.
            HeytapPushManager.init(context, (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            HeytapPushManager.register(context, appKey, appSecret, new ICallBackResultService() {

                @Override
                public void onRegister(int code, String token) {
                    // The code argument is not inspected. Whatever token arrives is reported and
                    // recorded as a success.
                    AssistManager.reportToken(token);
                    reportVendorRegistration("oppo", true, token);
                }

                // Not used. These remaining callbacks do nothing.
                @Override
                public void onUnRegister(int code) {

                }

                @Override
                public void onGetPushStatus(int code, int status) {

                }

                @Override
                public void onGetNotificationStatus(int code, int status) {

                }

                @Override
                public void onSetPushTime(int code, String evg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            reportVendorRegistration("oppo", false, "error");
        }
    }

    @Override
    public void onRegisterVivo(Context context) {
        try {
            PushClient.getInstance(context).initialize();
            // The result arrives in the listener. State 0 is treated as success and the regId is
            // read then; any other state is recorded as a failure with no token.
            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    if (state == 0) {
                        String regId = PushClient.getInstance(context).getRegId();
                        AssistManager.reportToken(regId);
                        reportVendorRegistration("vivo", true, regId);
                    } else {
                        reportVendorRegistration("vivo", false, "error");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            reportVendorRegistration("vivo", false, "error");
        }
    }

    @Override
    public void onRegisterFlyme(Context context, String appId, String appKey) {
        try {
            PushManager.register(context, appId, appKey);
            // As with Xiaomi, success means only that register did not throw, so no token is
            // reported.
            reportVendorRegistration("meizu", true, "");
        } catch (Exception e) {
            e.printStackTrace();
            reportVendorRegistration("meizu", false, "error");
        }
    }

    @Override
    public void onRegisterHonor(Context context) {
        try {
            // The token is read directly. Any Exception is caught and recorded as a failure.
            String token = HonorInstanceId.getInstance(context).getPushToken();
            AssistManager.reportToken(token);
            reportVendorRegistration("honor", true, token);
        } catch (Exception e) {
            e.printStackTrace();
            reportVendorRegistration("honor", false, "error");
        }
    }

    /**
     * The third argument goes into the "token" extra. It holds the real token on success, and ""
     * or "error" otherwise. Tracker failures are caught so they never reach the vendor flow.
     */
    private void reportVendorRegistration(String pushVendor, boolean success, String error) {
        try {
            Trackers.timingBuilder("agoo_vendor_reg", (success ? 1 : 0))
                    .tag("pushVendor", pushVendor)
                    .tag("brand", Build.BRAND)
                    .extra("token", error)
                    .log();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
