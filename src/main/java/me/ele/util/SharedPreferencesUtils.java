/*
 * Offers two ways to reach SharedPreferences. provideUnified opens a caller-named file with a
 * fixed prefix. The static getters and putters read and write strings and longs in one fixed
 * private file, reached through the application context of me.ele.foundation.Application. When
 * that context is null, puts are dropped and gets return the caller's default.
 */
package me.ele.util;

import android.content.Context;
import android.content.SharedPreferences;

import me.ele.foundation.Application;

public class SharedPreferencesUtils {

    private static final String SP__FILE_NAME = "sp_eleme_foundation";

    /**
     * sp文件的前缀
     */
    private static final String SP_PREFIX = "me_ele_imf_";
    /**
     * 采集applis 记录的是哪一天的apps
     */
    public static final String SP_KEY_APPLIST_DATE = "applist_date";

    /**
     * 提供带统一前缀的SharedPreferences
     *
     * @param ctx  上下文
     * @param name 文件名称
     * @param mode 文件操作模式; e.g: Context#MODE_PRIVATE/Context#MODE_MULTI_PROCESS/Context#MODE_WORLD_READABLE
     * @return the shard preferences
     */
    public static SharedPreferences provideUnified(Context ctx, String name, int mode) {
        // For example, name "cache" opens the file me_ele_imf_cache; ctx must not be null.
        return ctx.getSharedPreferences(SP_PREFIX + name, mode);
    }

    public static SharedPreferences getSharedPreferences() {
        // Looked up on every call rather than cached, so the helpers start working as soon as the
        // context becomes available.
        Context context = me.ele.foundation.Application.getApplicationContext();
        if (context != null) {
            return context.getSharedPreferences(SP__FILE_NAME, Context.MODE_PRIVATE);
        } else {
            return null;
        }
    }

    public static void putString(String key, String value) {
        SharedPreferences sp = getSharedPreferences();
        if (null != sp) {
            // apply makes the value visible at once to later reads of this preference object. The
            // disk write happens asynchronously, and its failure is not reported.
            sp.edit().putString(key, value).apply();
        }
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = getSharedPreferences();
        if (null != sp) {
            return sp.getString(key, defValue);
        }
        return defValue;
    }


    public static void putLong(String key, long value) {
        SharedPreferences sp = getSharedPreferences();
        if (null != sp) {
            sp.edit().putLong(key, value).apply();
        }
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences sp = getSharedPreferences();
        if (null != sp) {
            return sp.getLong(key, defValue);
        }
        return defValue;
    }

}
