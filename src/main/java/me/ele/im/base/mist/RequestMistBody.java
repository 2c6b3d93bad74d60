/*
 * Builds the request body for a card-template query. It fills the inherited common fields from the
 * package, version, role, industry, app name and device of the running app, and adds the template
 * id, version, message id and user id.
 */
package me.ele.im.base.mist;

import android.content.Context;
import android.text.TextUtils;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.emoji.network.RequestBody;
import me.ele.im.base.industry.IndustryTypeManager;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.AppUtils;

public class RequestMistBody extends RequestBody {

    public String imSdkVersion;
    public String userId;
    public String templateId;
    public String templateVersion;
    public String msgId;

    /**
     * A null context, or any exception while reading these values, gives a body with every field
     * unset, and the partial values already read are discarded.
     */
    public static RequestMistBody createBody(Context context, String templateId, String templateVersion, String msgId) {
        if (context == null) {
            return new RequestMistBody();
        }
        String appName = "";
        try {
            String sourceApp = AppUtils.getPackageName(context);
            String appVersion = AppUtils.getVersionName(context);
            String userTypeCode = EIMUserManager.INT().getCurRoleCode();
            String industryType = IndustryTypeManager.getInstance().getCurrentType().name;
            appName = AppNameTypeManager.getInstance().getCurrentType().name;
            String deviceId = EIMClient.getDeviceId();
            String userId = EIMClient.getCurrentUserId();
            // The length check keeps an id equal to the role code from being cut to an empty
            // string. For example, role code "r1" turns "r1abc" into "abc", but "r1" stays as it
            // is.
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userTypeCode)
                    && userId.length() > userTypeCode.length()) {
                // strip the role code prefix from the user id
                if (userId.startsWith(userTypeCode)) {
                    userId = userId.substring(userTypeCode.length());
                }
            }

            RequestMistBody body = new RequestMistBody();
            body.sourceApp = sourceApp;
            // The request time is sent as epoch milliseconds in decimal text.
            body.startTime = System.currentTimeMillis() + "";
            body.domain = "eleme";
            body.sysType = "ANDROID";
            body.appName = appName;
            body.appVersion = appVersion;
            body.userTypeCode = userTypeCode;
            body.imSdkVersion = "2.3.4";
            body.industryType = industryType;
            body.deviceId = deviceId;
            body.templateId = templateId;
            body.templateVersion = templateVersion;
            // The user id sent here is the value after prefix stripping, not the raw current user
            // id.
            body.userId = userId;
            body.msgId = msgId;

            return body;
        } catch (Exception e) {
            return new RequestMistBody();
        }
    }

}
