package com.valravel.ebai.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写一份 SharedPreferences
 */
public class SPUtils {
    private final SharedPreferences sp;

    /**
     * spName names the file; objects with the same name read and write the same store.
     */
    public SPUtils(Context context, String spName) {
        // Keeps the application context, so holding this object does not keep an Activity alive.
        sp = context.getApplicationContext().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives an empty string, not null.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background; a following get already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
