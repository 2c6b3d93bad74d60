/*
 * Builds the request body for the material-list query named by MTOP_URL. Fields inherited from
 * RequestBody are filled from the app package info, the user's role code, the app-name and
 * industry type managers and the client's device id, and the caller's type, scene and conversation
 * id are added.
 */
package me.ele.im.base.material;

import android.content.Context;
import android.text.TextUtils;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.emoji.network.RequestBody;
import me.ele.im.base.industry.IndustryTypeManager;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.AppUtils;

public class RequestMaterialBody extends RequestBody {

    public static final String MTOP_URL = "mtop.alsc.impaas.queryMaterialListWithRule";

    public String imSdkVersion;
    public String type;
    public String scene;// 当前聊天场景

    public String cId;// 会话id


    /**
     * A null context gives an empty body. Any Exception while gathering fields also gives a fresh
     * empty body and drops what was already set, so callers cannot tell either case from a built
     * body.
     */
    public static RequestMaterialBody createBody(Context context, String type, String industryType, String scene, String cId) {
        if (context == null) {
            return new RequestMaterialBody();
        }
        try {
            String sourceApp = AppUtils.getPackageName(context);
            String appVersion = AppUtils.getVersionName(context);

            String userTypeCode = EIMUserManager.INT().getCurRoleCode();
            String appName = AppNameTypeManager.getInstance().getCurrentType().name;

            String deviceId = EIMClient.getDeviceId();
            RequestMaterialBody requestMaterialBody = new RequestMaterialBody();
            requestMaterialBody.sourceApp = sourceApp;
            // Start time is the current epoch milliseconds written as a decimal string.
            requestMaterialBody.startTime = System.currentTimeMillis() + "";
            requestMaterialBody.domain = "eleme";
            requestMaterialBody.sysType = "ANDROID";
            requestMaterialBody.appName = appName;
            requestMaterialBody.appVersion = appVersion;
            requestMaterialBody.userTypeCode = userTypeCode;
            requestMaterialBody.imSdkVersion = "2.3.4";
            // A null or empty industryType falls back to the industry manager's current type.
            if (TextUtils.isEmpty(industryType)) {
                requestMaterialBody.industryType = IndustryTypeManager.getInstance().getCurrentType().name;
            } else {
                requestMaterialBody.industryType = industryType;
            }

            requestMaterialBody.deviceId = deviceId;
            requestMaterialBody.type = type;
            requestMaterialBody.scene = scene;
            requestMaterialBody.cId = cId;
            return requestMaterialBody;
        } catch (Exception e) {
        }
        return new RequestMaterialBody();
    }
}
