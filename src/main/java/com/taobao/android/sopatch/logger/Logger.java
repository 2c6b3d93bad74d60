/*
 * Routes this module's log output through one fixed Logcat tag, prefixing each line with the
 * caller's tag and joining the message parts with "->". A static debug flag, on by default, gates
 * info, debug and warn logging, stack-trace printing and exception rethrowing. Errors are always
 * written to Logcat and are also forwarded to TLog, and any failure from TLog is swallowed.
 */
package com.taobao.android.sopatch.logger;

import android.util.Log;

import com.taobao.tao.log.TLog;

public class Logger {
    private Logger() {
    }

    private static final String TAG = "SoPatchLogger";
    /**
     * Shared by every method in the process; setDebug changes it for all callers.
     */
    private static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void i(String tag, Object... messages) {
        if (debug) {
            Log.i(TAG, tag + ":" + buildMessage(messages));
        }
    }

    public static void d(String tag, Object... messages) {
        if (debug) {
            Log.d(TAG, tag + ":" + buildMessage(messages));
        }
    }

    /**
     * Not gated by debug, so errors reach Logcat in every mode; TLog receives the joined message
     * without the caller's tag.
     */
    public static void e(String tag, Object... messages) {
        String msg = buildMessage(messages);
        Log.e(TAG, tag + ":" + msg);

        try {
            TLog.loge(TAG, msg);
        } catch (Throwable e) {

        }
    }

    public static void w(String tag, Object... messages) {
        if (debug) {
            Log.w(TAG, tag + ":" + buildMessage(messages));
        }
    }

    /**
     * In debug mode wraps e as an unchecked exception and throws it; otherwise it returns and the
     * caller carries on.
     */
    public static void throwException(Throwable e) {
        if (debug) {
            throw new RuntimeException(e);
        }
    }

    public static void printThrowable(Throwable t) {
        if (debug) {
            t.printStackTrace();
            if (t.getMessage() != null) {
                Log.e(TAG, t.getMessage());
            }
        }
    }

    /**
     * Each non-null part gets a "->" prefix and null parts are skipped, e.g. ("a", null, 3) gives
     * "->a->3"; a null array or no parts gives "".
     */
    private static String buildMessage(Object... messages) {
        if (messages != null) {
            StringBuilder builder = new StringBuilder();
            for (Object object : messages) {
                if (object != null) {
                    builder.append("->").append(object.toString());
                }
            }
            return builder.toString();
        } else {
            return "";
        }
    }

}
