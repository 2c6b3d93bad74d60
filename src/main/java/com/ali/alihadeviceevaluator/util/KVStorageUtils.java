/*
 * Lazily opens one SharedPreferences file and one Editor, keeps both in static fields, and hands
 * the same instances to every caller.
 */
package com.ali.alihadeviceevaluator.util;

import android.content.SharedPreferences;

/**
 * 存储帮助类.
 */

public class KVStorageUtils {

    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;

    public static SharedPreferences getSP() {
        ensureSharedPreferences();
        return sharedPreferences;
    }

    public static SharedPreferences.Editor getEditor() {
        ensureEditor();
        return editor;
    }

    private static void ensureSharedPreferences() {
        if (sharedPreferences == null) {
            // The file name is fixed, and mode 0 is `Context.MODE_PRIVATE`. `Global.context` must
            // be set before the first call, or this dereference throws a `NullPointerException`.
            sharedPreferences = Global.context.getSharedPreferences("deviceevaluator", 0);
        }
    }

    private static void ensureEditor() {
        if (editor == null) {
            ensureSharedPreferences();
            // One editor is shared by all callers, so edits from different callers pile up until
            // someone commits or applies them.
            editor = sharedPreferences.edit();
        }
    }
}
