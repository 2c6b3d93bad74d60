/*
 * Builds the fields common to every phrase request and offers static helpers for reading
 * responses. The constructor captures the package name, version, role, industry, app name, device
 * id and user id at creation time, after which each subclass sets YD_URL and MTOP_URL. The parse
 * helpers accept a raw result and treat anything that is not a fastjson JSONObject as missing.
 * Instead of throwing, they fall back to -1, an empty string or a message supplied by the caller.
 */
package me.ele.im.base.phrase.requestbody;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import me.ele.im.base.AppName.AppNameTypeManager;
import me.ele.im.base.EIMClient;
import me.ele.im.base.emoji.network.RequestBody;
import me.ele.im.base.industry.IndustryTypeManager;
import me.ele.im.base.user.EIMUserManager;
import me.ele.im.base.utils.AppUtils;

public class BasePhraseBody extends RequestBody {

    // 用户文本类型 FAST_TEXT：方便用语 FOLLOW_UP_TEXT：随访文本
    public String userTextType = "FAST_TEXT";
    public String userId;
    public String YD_URL;// 云引擎的URL
    public String MTOP_URL;// mTOP 的URL

    public BasePhraseBody(Context context) {
        String appVersionName = AppUtils.getPackageName(context);
        String versionName = AppUtils.getVersionName(context);
        String roleCode = EIMUserManager.INT().getCurRoleCode();
        String industryType = IndustryTypeManager.getInstance().getCurrentType().name;
        String appName = AppNameTypeManager.getInstance().getCurrentType().name;
        String deviceId = EIMClient.getDeviceId();
        String userId = EIMClient.getCurrentUserId();
        // Drops the first two characters of the current user id; an id that is empty or at most
        // two characters long is kept as it is. Example: "ab123" becomes "123".
        if (!TextUtils.isEmpty(userId) && userId.length() > 2) {
            userId = userId.substring(2);
        }

        this.sourceApp = appVersionName;
        // startTime is the construction time in epoch milliseconds, written as a decimal string.
        this.startTime = "" + System.currentTimeMillis();
        this.domain = "eleme";
        this.sysType = "ANDROID";
        this.appName = appName;
        this.appVersion = versionName;
        this.industryType = industryType;
        this.userTypeCode = roleCode;
        this.deviceId = deviceId;
        this.userId = userId;
    }

    /**
     * Returns the result cast to JSONObject, or null when the result is null or of another type.
     */
    public static JSONObject parseJSON(Object result) {
        JSONObject jsonObject = null;
        if (result != null && result instanceof JSONObject) {
            jsonObject = (JSONObject) result;
        }
        return jsonObject;
    }

    public static String parseErrorMsg(Object result, String msg) {
        if (result != null && result instanceof JSONObject) {
            return parseErrorMsg((JSONObject)result, msg);
        }
        return msg;
    }

    /**
     * Prefers a non-empty string stored under "msg". A missing key, an empty value, or a
     * non-string value that makes the cast throw all return the given fallback.
     */
    public static String parseErrorMsg(JSONObject jsonObject, String msg) {
        if (jsonObject == null) return msg;
        try {
            if (jsonObject.containsKey("msg")) {
                String ret = (String)jsonObject.get("msg");
                if (!TextUtils.isEmpty(ret)) return ret;
            }
        } catch (Exception e) {
            return msg;
        }
        return msg;
    }

    /**
     * Reads "contentId" first as a string and parses it. If that yields empty, it falls back to
     * reading the value as a Number. A numeric value fails the string cast, comes back as "" and
     * so takes the Number path. A non-numeric string such as "abc" makes parseLong throw and
     * returns -1.
     */
    public static long parseLongFromJSON(JSONObject jsonObject) {
        String longIdStr = parseStringFromJSON(jsonObject, "contentId");
        if (TextUtils.isEmpty(longIdStr)) {
            return parseLongFromJSON(jsonObject, "contentId");
        }
        try {
            return Long.parseLong(longIdStr);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns -1 when the key is absent, the JSON is null or the value cannot be read as a
     * Number.
     */
    public static long parseLongFromJSON(JSONObject jsonObject, String key) {
        if (jsonObject == null) return -1;
        try {
            long ret = -1;
            if (jsonObject.containsKey(key)) {
                // A non-Number value throws ClassCastException and a key mapped to null throws
                // NullPointerException; both are caught below and return -1.
                ret = ((Number) jsonObject.get(key)).longValue();
            }
            if (ret == -1) return -1;
            return ret;
        } catch (Exception e) {
            return -1;
        }
    }

    public static String parseStringFromJSON(JSONObject jsonObject, String key) {
        if (jsonObject == null) return "";
        try {
            String ret = "";
            if (jsonObject.containsKey(key)) {
                // A non-string value makes this cast throw, which returns ""; a key mapped to null
                // returns null.
                ret = (String) jsonObject.get(key);
            }
            return ret;
        } catch (Exception e) {
            return "";
        }
    }

    public static String parseStringFromJSON(JSONObject jsonObject) {
        return parseStringFromJSON(jsonObject, "content");
    }

    /**
     * True only when the value under "code" equals "SUCCESS" exactly. getString turns non-string
     * codes into text, so any other value, a missing key or a non-JSONObject input yields false.
     */
    public static boolean checkResult(Object object) {
        boolean ret = false;
        if (object != null && object instanceof JSONObject) {
            try {
                JSONObject json = (JSONObject) object;
                if (json.containsKey("code")) {
                    String code = json.getString("code");
                    if ("SUCCESS".equals(code)) {
                        ret = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }
}
