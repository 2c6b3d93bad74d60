package com.valravel.ebai.data;

import android.content.Context;

import com.valravel.ebai.util.AppUtils;

/**
 * App 设置（隐私同意、登录方式、环境、会话等），存于 settings 文件
 */
public class SettingsManager extends SPUtils {
    /**
     * volatile so the double-checked lock below never hands out a half-built instance.
     */
    private static volatile SettingsManager instance;

    private SettingsManager() {
        super(AppUtils.getApplicationContext(), "settings");
    }

    /** 某个店铺自己的设置 */
    public SettingsManager(Context context, String shopId) {
        // Not the singleton: each shop gets its own file, e.g. shop id 42 uses settings_42.
        super(context, "settings_" + shopId);
    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    public int getInt(String key) {
        // A missing key reads as 0; getBoolean below reads it as false.
        return getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }
}
