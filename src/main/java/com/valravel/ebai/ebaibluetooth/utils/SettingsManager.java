package com.valravel.ebai.ebaibluetooth.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The printer module's saved settings (last printer name and address).
 */
public class SettingsManager {
    private static final SettingsManager INSTANCE = new SettingsManager();

    public static SettingsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the preferences on every call. It throws if CommonUtils has no context.
     */
    private SharedPreferences prefs() {
        return CommonUtils.getApplicationContext().getSharedPreferences("ebai_bluetooth_settings", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // A missing key gives "" and never null.
        return prefs().getString(key, "");
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background. The new value is readable in this process at
        // once.
        prefs().edit().putString(key, value).apply();
    }
}
