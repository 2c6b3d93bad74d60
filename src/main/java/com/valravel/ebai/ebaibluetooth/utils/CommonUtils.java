package com.valravel.ebai.ebaibluetooth.utils;

import android.app.Application;
import android.content.Context;

/**
 * The application context of the printer module, taken from the running process.
 */
public class CommonUtils {
    private static Context applicationContext;

    /**
     * Reads ActivityThread.currentApplication by reflection, so no set-up call is needed. A
     * failure or a null result caches nothing, and the next call tries again. Unsynchronized calls
     * at worst repeat the lookup.
     */
    public static Context getApplicationContext() {
        if (applicationContext == null) {
            try {
                applicationContext = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return applicationContext;
    }
}
