package me.ele.ebai.logger;

import android.util.Log;

/**
 * The app's log front: Logger.t(tag) gives a printer for one tag, Logger.e logs an error.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "EBLogger";

    private Logger() {
    }

    public static Printer t(String tag) {
        return new Printer(tag == null ? DEFAULT_TAG : tag);
    }

    public static void e(String message) {
        Log.e(DEFAULT_TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(message));
    }

    public static final class Printer {
        private final String tag;

        Printer(String tag) {
            this.tag = tag;
        }

        public void d(String message) {
            Log.d(tag, String.valueOf(message));
        }

        public void i(String message) {
            Log.i(tag, String.valueOf(message));
        }

        public void w(String message) {
            Log.w(tag, String.valueOf(message));
        }

        public void e(String message) {
            Log.e(tag, String.valueOf(message));
        }

        public void e(String message, Throwable throwable) {
            Log.e(tag, String.valueOf(message), throwable);
        }
    }
}
