package com.valravel.ebai.data;

import android.content.Context;

import com.valravel.ebai.util.AppUtils;

/**
 * 设备与调试数据（android_id、店铺坐标、隔离环境等），存于 shared_pref 文件
 */
public class SharedPrefManager extends SPUtils {
    /**
     * volatile for the same double-checked lock as in SettingsManager.
     */
    private static volatile SharedPrefManager instance;

    private SharedPrefManager() {
        super(AppUtils.getApplicationContext(), "shared_pref");
    }

    public static SharedPrefManager getInstance() {
        if (instance == null) {
            synchronized (SharedPrefManager.class) {
                if (instance == null) {
                    instance = new SharedPrefManager();
                }
            }
        }
        return instance;
    }

    /**
     * Uses the same shared_pref file as getInstance(), through another object.
     */
    public SharedPrefManager(Context context) {
        super(context, "shared_pref");
    }
}
