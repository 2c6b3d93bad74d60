package me.ele.privacycheck.plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 隐私中心 JS 接口的参数解析
 */
final class PrivacyCenterUtils {

    private PrivacyCenterUtils() {
    }

    /** 参数串转 JSON；空串或不是 JSON 对象时为 null */
    static JSONObject string2Json(String param) {
        if (param == null || param.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(param);
        } catch (JSONException e) {
            return null;
        }
    }
}
