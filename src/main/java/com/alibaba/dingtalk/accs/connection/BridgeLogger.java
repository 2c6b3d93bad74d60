/*
 * Formats log messages and sends them to an injected Logger, or to android.util.Log when none is
 * set, dropping calls below a static level threshold. The levels run d=1, i=2, w=3 and e=4, and a
 * method logs only when level is at most its own number.
 */
package com.alibaba.dingtalk.accs.connection;

import android.util.Log;

import com.alibaba.dingtalk.accs.Logger;

/**
 * 这里是logger的简单封装, 必要时添加logger实现切换到自己的类logger
 */
public class BridgeLogger {

    private static Logger logger;

    /**
     * The default of 2 mutes d and keeps i, w and e; a value of 5 or more mutes all four.
     */
    private static int level = 2;

    public static void d(String tag, String format, Object... args) {
        if (level > 1) {
            return;
        }
        String msg = format;
        // With no arguments the format is used as it is, so a message containing % is printed
        // literally instead of being parsed.
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        if (logger == null) {
            Log.d(tag, msg);
        } else {
            logger.d(tag, msg);
        }
    }

    public static void i(String tag, String format, Object... args) {
        if (level > 2) {
            return;
        }
        String msg = format;
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        if (logger == null) {
            Log.i(tag, msg);
        } else {
            logger.i(tag, msg);
        }
    }

    public static void w(String tag, String format, Object... args) {
        if (level > 3) {
            return;
        }
        String msg = format;
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        if (logger == null) {
            Log.w(tag, msg);
        } else {
            logger.w(tag, msg);
        }
    }

    public static void e(String tag, String format, Object... args) {
        if (level > 4) {
            return;
        }
        String msg = format;
        if (args != null && args.length != 0) {
            msg = String.format(msg, args);
        }
        if (logger == null) {
            Log.e(tag, msg);
        } else {
            logger.e(tag, msg);
        }
    }

    /**
     * The field is read on each call, so a new logger, or null to fall back to Log, takes effect
     * from the next message.
     */
    public static void setLogger(Logger logger) {
        BridgeLogger.logger = logger;
    }

    public static void setLevel(int level) {
        BridgeLogger.level = level;
    }
}
