/*
 * Keeps one application Context in a static field for bridge code that has no context of its own.
 */
package com.dingtalk.gaea.android.bridge.base;

import android.content.Context;

/**
 * 获取Android 应用上下文
 */
public class AndroidUtils {
    private static String label;
    private static Context context;

    public static void setContext(Context context) {
        AndroidUtils.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
