/*
 * Wraps SharedPreferences.Editor.apply in one static call, so pending edits are written to memory
 * at once and to disk in the background.
 */
package com.alibaba.analytics.utils;

import android.content.SharedPreferences;

public class SPHelper {

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

}
