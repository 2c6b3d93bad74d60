/*
 * Reads one top-level value from a JSON object string and returns it as text.
 */
package com.valravel.ebai.login.utils;

import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils {

    private JSONUtils() {
    }

    public static String extractValue(String jsonStr, String paramName) {
        if (jsonStr != null && paramName != null) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                Object value = json.opt(paramName);
                if (value != null) {
                    return value.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // This is reached on null arguments, a missing key or unparsable JSON, so callers cannot
        // tell these cases apart from an empty value.
        return "";
    }
}
