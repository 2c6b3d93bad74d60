/*
 * Wraps one SharedPreferences file, named by the module name, behind a lazily created singleton
 * with typed getters and setters. A single Editor is created once and shared by every write, and
 * each write calls apply, so changes are visible in memory at once and written to disk in the
 * background. RnConfigs.mApplication must be set before the first getInstance call.
 */
package com.valravel.ebai.reactnative.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.valravel.ebai.reactnative.RnConfigs;
import com.valravel.ebai.reactnative.model.RnConstants;

import java.util.Map;

public class SharePreferenceUtils {

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    /**
     * The JVM creates this holder, and so the instance, only on the first getInstance call, and
     * does so once, even when several threads call it at the same time.
     */
    static class InnerHolder {
        private static final SharePreferenceUtils instance = new SharePreferenceUtils(RnConfigs.mApplication, RnConstants.MODULE_NAME);
    }

    public static SharePreferenceUtils getInstance() {
        return InnerHolder.instance;
    }

    /**
     * Opens the file in private mode. The apply on the fresh editor has no changes to commit.
     */
    private SharePreferenceUtils(final Context context, final String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.apply();
    }

    /**
     * Each put commits through the shared editor straight away, so there is no batching between
     * calls.
     */
    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    /**
     * The one-argument getters return -1 for a missing int, long or float key, so a stored -1
     * cannot be told apart from an absent key without contains.
     */
    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    public float getFloat(String key) {
        return getFloat(key, -1F);
    }

    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    /**
     * A missing boolean key reads as false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @SuppressWarnings("unchecked")
    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    public void remove(String key) {
        editor.remove(key).apply();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Removes every key in this module's preference file, including the saved manifest entries
     * stored under the RnConstants keys.
     */
    public void clear() {
        editor.clear().apply();
    }
}
