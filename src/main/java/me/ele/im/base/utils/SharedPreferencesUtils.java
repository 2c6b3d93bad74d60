/*
 * Typed get and put helpers over Android SharedPreferences, each opening the named file in
 * MODE_PRIVATE on every call. Writes use apply(), so the in-memory value is visible to the next
 * read at once while the disk write happens later. Every exception inside the try is printed and
 * swallowed: a failed put does nothing and a failed get returns the caller's default. Two long
 * helpers take no Context or file name; they use the application context from AppContext and the
 * package name as the file.
 */
package me.ele.im.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static void putString(Context context, String preferenceName, String key, String value) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(preferenceName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // If the key is already stored under another type, the put overwrites it with the new
            // type.
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(Context context, String preferenceName, String key, String defaultValue) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(preferenceName,
                    Context.MODE_PRIVATE);
            // If the key holds a non-String value, getString throws ClassCastException, which is
            // caught and turned into defaultValue; a null context ends the same way.
            return preferences.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }

    }

    public static void putInt(Context context, String preferenceName, String key, int value) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(preferenceName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getInt(Context context, String preferenceName, String key, int defaultValue) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(preferenceName,
                    Context.MODE_PRIVATE);
            // A key that holds a long or any other type also throws ClassCastException here and
            // yields the default.
            return preferences.getInt(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void putLong(Context context, String preferenceName, String key, long value) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(preferenceName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(Context context, String preferenceName, String key, long defaultValue) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(preferenceName,
                    Context.MODE_PRIVATE);
            return preferences.getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void putLong(String key, long value) {
        // The context is fetched before the try block, so an exception while getting it reaches
        // the caller instead of being swallowed.
        Context context = AppContext.singleton().getContext();
        try {
            // Uses the package name as the file name, so a package "a.b" stores into the
            // preferences file "a.b"; this file differs from those used by the Context overloads
            // unless the same name is passed to them.
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context
                    .MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static long getLong(String key, long defaultValue) {
        // Reads from the same package-named file that putLong(String, long) writes.
        Context context = AppContext.singleton().getContext();
        try {
            SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context
                    .MODE_PRIVATE);
            return preferences.getLong(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    public static void putBoolean(Context context, String preferenceName, String key, boolean value) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(preferenceName,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getBoolean(Context context, String preferenceName, String key, boolean defaultValue) {
        try {
            SharedPreferences preferences = context.getSharedPreferences(preferenceName,
                    Context.MODE_PRIVATE);
            return preferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
