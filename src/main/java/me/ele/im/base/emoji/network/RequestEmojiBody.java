/*
 * Builds the body used for both the version request and the data request. It fills in the package
 * name and version from the app, the current role code, the industry and app-name types, the
 * device id, the current time in milliseconds as text, a fixed domain and system type, and the
 * given emoji id.
 */
package me.ele.im.base.emoji.network;

import android.content.Context;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.industry.IndustryTypeManager;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.AppUtils;

public class RequestEmojiBody extends RequestBody {
    /**
     * The package id being asked about: the stored id for the version check, the pending id for
     * the data request.
     */
    public String emojiId;

    public static RequestEmojiBody createVersionBody(Context context, String emoji) {
        Context temContext = context;
        String pkgName = AppUtils.getPackageName(temContext);
        String appVersion = AppUtils.getVersionName(temContext);

        String userTypeCode = EIMUserManager.INT().getCurRoleCode();
        String industry = IndustryTypeManager.getInstance().getCurrentType().name;
        String appName = AppNameTypeManager.getInstance().getCurrentType().name;

        String deviceId = EIMClient.getDeviceId();

        RequestEmojiBody body = new RequestEmojiBody();
        body.sourceApp = pkgName;
        body.startTime = System.currentTimeMillis() + "";
        body.domain = "eleme";
        body.sysType = "ANDROID";
        body.appName = appName;
        body.appVersion = appVersion;
        body.industryType = industry;
        body.userTypeCode = userTypeCode;
        body.deviceId = deviceId;
        body.emojiId = emoji;
        return body;
    }
}
