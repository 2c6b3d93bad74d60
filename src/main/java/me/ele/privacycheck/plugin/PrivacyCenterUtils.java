package me.ele.privacycheck.plugin;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Reads the parameters that a page sends to the privacy center plugin.
 */
public class PrivacyCenterUtils {

    /** The text as a JSON object, or null when it is empty or not a JSON object. */
    public static JSONObject string2Json(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
