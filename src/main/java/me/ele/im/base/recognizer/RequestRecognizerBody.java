/*
 * Builds the request body for turning a voice message into text. The static factory fills the
 * shared fields of the inherited RequestBody from the Context and from the singleton user,
 * industry, app-name and client state, then adds the three message-specific fields. It reads those
 * singletons at call time, so the body reflects the role and types that are current at that
 * moment.
 */
package me.ele.im.base.recognizer;

import android.content.Context;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.emoji.network.RequestBody;
import me.ele.im.base.industry.IndustryTypeManager;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.AppUtils;

public class RequestRecognizerBody extends RequestBody {
    /**
     * Operation name of the recognizer request, kept here next to the body that it carries.
     */
    public static final String MTOP_URL = "mtop.alsc.impaas.speechRecognizer";
    public String msgId;
    public String mediaId;
    public String format;
    
    /**
     * 语音转文字接口，需要传递msgId、mediaId和format三个参数
     * @param context
     * @param msgId
     * @param mediaId
     * @param format
     * @return
     */
    public static RequestRecognizerBody createBody(Context context, String msgId, String mediaId, String format) {
        String sourceApp = AppUtils.getPackageName(context);
        String curAppVersion = AppUtils.getVersionName(context);
        String userTypeCode = EIMUserManager.INT().getCurRoleCode();
        String industryType = IndustryTypeManager.getInstance().getCurrentType().name;
        String appName = AppNameTypeManager.getInstance().getCurrentType().name;
        String deviceId = EIMClient.getDeviceId();
        RequestRecognizerBody body = new RequestRecognizerBody();
        body.sourceApp = sourceApp;
        // startTime is the current epoch time in milliseconds as a decimal string, taken when the
        // body is built and not when it is sent.
        body.startTime = System.currentTimeMillis() + "";
        // domain and sysType are fixed literals, unlike the other shared fields, which come from
        // runtime state.
        body.domain = "eleme";
        body.sysType = "ANDROID";
        body.appName = appName;
        body.appVersion = curAppVersion;
        body.industryType = industryType;
        body.userTypeCode = userTypeCode;
        body.deviceId = deviceId;
        body.msgId = msgId;
        body.mediaId = mediaId;
        body.format = format;
        return body;
    }
}
