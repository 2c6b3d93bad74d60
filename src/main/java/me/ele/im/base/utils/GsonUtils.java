package me.ele.im.base.utils;

import com.google.gson.Gson;

/**
 * The IM SDK's shared Gson.
 */
public class GsonUtils {
    /**
     * Gson instances are thread-safe, so this one instance serves every caller.
     */
    private static final Gson GSON = new Gson();

    public static Gson singleton() {
        return GSON;
    }
}
