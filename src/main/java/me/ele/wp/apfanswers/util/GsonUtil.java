package me.ele.wp.apfanswers.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * 共用一个 Gson 做上报数据的序列化与解析
 */
public final class GsonUtil {
    /**
     * Gson is thread-safe, so one shared instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static Object fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
