package me.ele.ebai.logger;

import android.util.Log;

/**
 * 日志：Logger.e(...) 直接打，Logger.t(tag) 取一个带 tag 的打印器
 */
public final class Logger {
    private static final String DEFAULT_TAG = "EBai";

    private Logger() {
    }

    /**
     * Each call makes a new printer that holds only its tag. A null tag uses the default tag.
     */
    public static Printer t(String tag) {
        return new Printer(tag == null ? DEFAULT_TAG : tag);
    }

    public static void e(String message) {
        // String.valueOf passes the text "null" to Log instead of a null message.
        Log.e(DEFAULT_TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static final class Printer {
        private final String tag;

        private Printer(String tag) {
            this.tag = tag;
        }

        public void d(String message) {
            Log.d(tag, String.valueOf(message));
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
