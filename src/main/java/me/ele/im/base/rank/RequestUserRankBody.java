/*
 * Builds the request for user rank info. A static factory fills the same client fields as the
 * phrase bodies: package name, version, role, industry, app name, device id and start time. Unlike
 * them, it sets no user id. The cid passed in has a trailing "@eleme" removed before it is stored.
 */
package me.ele.im.base.rank;

import android.content.Context;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.emoji.network.RequestBody;
import me.ele.im.base.industry.IndustryTypeManager;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.AppUtils;

public class RequestUserRankBody extends RequestBody {
    public static final String MTOP_URL = "mtop.alsc.impaas.queryUserRankInfoWithAuth";

    public String cid;

    public static RequestUserRankBody createVersionBody(Context context, String cid) {
        String appVersionName = AppUtils.getPackageName(context);
        String versionName = AppUtils.getVersionName(context);
        String roleCode = EIMUserManager.INT().getCurRoleCode();
        String industryType = IndustryTypeManager.getInstance().getCurrentType().name;
        String appName = AppNameTypeManager.getInstance().getCurrentType().name;
        String deviceId = EIMClient.getDeviceId();

        RequestUserRankBody body = new RequestUserRankBody();
        body.sourceApp = appVersionName;
        body.startTime = "" + System.currentTimeMillis();
        body.domain = "eleme";
        body.sysType = "ANDROID";
        body.appName = appName;
        body.appVersion = versionName;
        body.industryType = industryType;
        body.userTypeCode = roleCode;
        body.deviceId = deviceId;
        body.cid = getCidWithoutPrefix(cid);
        return body;
    }

    // 入参带上了eleme，后台需要去掉后缀
    private static String getCidWithoutPrefix(String set) {
        if (set != null && set.endsWith("@eleme")) {
            return set.substring(0,set.length() - 6);
        }
        return set;
    }
}
