/*
 * Routes SDK log calls to the logger in MistCore's config, and falls back to a lazily created
 * logcat logger when no config or logger is set. Each public method maps to a numeric level and
 * calls getLogger on every use, so a logger installed later takes effect at once.
 */
package com.lorrezo.android.mist.util;

import android.util.Log;

import com.lorrezo.android.mist.api.Config;
import com.lorrezo.android.mist.api.MistCore;

/**
 * Using for writing log. Uses the logger from the config, or a default logcat logger if none is set.
 */
public class KbdLog {

    /**
     * Tag on every line the fallback logger writes.
     */
    static final String TAG = "MIST-SDK";

    // levels follow android.util.Log priorities; 7 is assert
    public static void v(String message) {
        getLogger().log(2, message, null);
    }

    public static void d(String message) {
        getLogger().log(3, message, null);
    }

    public static void i(String message) {
        getLogger().log(4, message, null);
    }

    public static void w(String message) {
        getLogger().log(5, message, null);
    }

    public static void e(String message) {
        getLogger().log(6, message, null);
    }

    public static void e(String message, Throwable throwable) {
        getLogger().log(6, message, throwable);
    }

    /**
     * Created on first need and then reused.
     */
    static Config.Logger sDefaultLogger;

    public static Config.Logger getLogger() {
        if (MistCore.getInstance().getConfig() == null || MistCore.getInstance().getConfig().getLogger() == null) {
            if (sDefaultLogger == null) {
                sDefaultLogger = new DefaultLogger();
            }
            return sDefaultLogger;
        }
        return MistCore.getInstance().getConfig().getLogger();
    }

    static class DefaultLogger implements Config.Logger {
        @Override
        public void log(int level, String message, Throwable throwable) {
            // Writes nothing unless MistCore.staticDebug() is true. Only warnings and errors pass
            // the throwable to logcat, and levels not listed below are dropped. Level 7 throws a
            // RuntimeException in debug mode and is otherwise logged again as an error.
            if (!MistCore.staticDebug()) {
                return;
            }
            switch (level) {
                case 2:
                    Log.v(TAG, message);
                    break;

                case 3:
                    Log.d(TAG, message);
                    break;

                case 4:
                    Log.i(TAG, message);
                    break;

                case 5:
                    Log.w(TAG, message, throwable);
                    break;

                case 6:
                    Log.e(TAG, message, throwable);
                    break;

                case 7:
                    if (MistCore.getInstance().isDebug()) {
                        throw new RuntimeException(message, throwable);
                    } else {
                        log(6, message, throwable);
                    }
                    break;
            }
        }
    }
}
