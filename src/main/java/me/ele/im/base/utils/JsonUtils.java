package me.ele.im.base.utils;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class JsonUtils {
    /**
     * A JSON object as a string map; an empty or unreadable string gives an empty map.
     */
    public static Map<String, String> getMapFromStr(String json) {
        if (TextUtils.isEmpty(json)) return new HashMap<>();
        try {
            // Number and boolean values come back as their text. A nested object or array fails
            // the parse, and the whole map comes back empty.
            Map<String, String> map = GsonUtils.singleton().fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
            return map == null ? new HashMap<String, String>() : map;
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}
