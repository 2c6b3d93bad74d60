/*
 * Formats log messages and writes them to the Android log and, when enabled, to KLogHandler. Each
 * public entry point drops levels below DEBUG, formats the message with the default locale, treats
 * a trailing Throwable argument as the error and hands everything to writeLog. writeLog prints the
 * message and then the stack trace through ReflectLog, which calls Log.println by reflection and
 * falls back to the direct call.
 */
package com.uc.webview.internal.setup.component;

import android.util.Log;

import com.uc.webview.base.klog.KLogHandler;

import java.lang.reflect.Method;
import java.util.Locale;

import p.r.o.x.y.PrivacyApi;

public final class Logger2 {

    public static void logVerbose(String tag, String format, Object... args) {
        if (isLoggable(Log.VERBOSE)) {
            return;
        }
        String msg = format(format, args);
        Throwable error = extractThrowable(args);
        if (error != null) {
            writeLog(Log.VERBOSE, tag, msg, error);
        } else {
            writeLog(Log.VERBOSE, tag, msg, null);
        }
    }

    public static void logInfo(String tag, String format, Object... args) {
        if (isLoggable(Log.INFO)) {
            return;
        }
        String msg = format(format, args);
        Throwable error = extractThrowable(args);
        if (error != null) {
            writeLog(Log.INFO, tag, msg, error);
        } else {
            writeLog(Log.INFO, tag, msg, null);
        }
    }

    public static void logWarn(String tag, String format, Object... args) {
        if (isLoggable(Log.WARN)) {
            return;
        }
        String msg = format(format, args);
        Throwable error = extractThrowable(args);
        if (error != null) {
            writeLog(Log.WARN, tag, msg, error);
        } else {
            writeLog(Log.WARN, tag, msg, null);
        }
    }

    public static void logError(String tag, String format, Object... args) {
        if (isLoggable(Log.ERROR)) {
            return;
        }
        String msg = format(format, args);
        Throwable error = extractThrowable(args);
        if (error != null) {
            printErrorWithStack(tag, msg, error);
        } else {
            printError(tag, msg);
        }
    }

    public static void log(int level, String tag, String format, Object... args) {
        if (isLoggable(level)) {
            return;
        }
        String msg = format(format, args);
        Throwable error = extractThrowable(args);
        writeLog(level, tag, msg, error);
    }

    public static void writeLog(int level, String tag, String msg, Throwable error) {
        // The level check is repeated here so callers that use writeLog directly are filtered the
        // same way.
        if (isLoggable(level)) {
            return;
        }
        ReflectLog.printLine(level, tag, msg);
        if (error != null) {
           ReflectLog.printLine(level, tag, Log.getStackTraceString(error));
        }
        if (KLogHandler.isEnabled()) {
            // The Android level indexes priorityMap, so a level above 8 throws
            // ArrayIndexOutOfBoundsException on this path.
            KLogHandler.postLogMessage(System.currentTimeMillis(), android.os.Process.myPid(),
                    android.os.Process.myTid(), LevelMap.priorityMap[level], tag, msg, error);
        }
    }

    // true means the level is below DEBUG and gets dropped
    static boolean isLoggable(int level) {
        return level < Log.DEBUG;
    }

    static String format(String format, Object... args) {
        // With no arguments the format string is returned verbatim, so a literal '%' in it is not
        // read as a specifier.
        if (args == null || args.length == 0) {
            return format;
        } else {
            // Arguments beyond the specifiers are ignored by String.format, which lets a trailing
            // Throwable ride along without a matching placeholder.
            return String.format(Locale.getDefault(), format, args);
        }
    }

    static Throwable extractThrowable(Object[] args) {
        if (args == null || args.length == 0) {
            return null;
        }
        final int lastIndex = args.length - 1;
        // Only the last argument is examined; a Throwable in any earlier position is formatted but
        // not treated as the error.
        Object extracted = args[lastIndex];
        if (!(extracted instanceof Throwable)) {
            return null;
        }
        return (Throwable) extracted;
    }

    // translate android log level to klog priority
    static final class LevelMap {

        /**
         * Indexed by android.util.Log constants: VERBOSE 2 and DEBUG 3 map to 0, INFO 4 to 1, WARN
         * 5 to 2, and ERROR 6 and ASSERT 7 to 3.
         */
        private static final int[] priorityMap = {
                0, 0, 0, 0, 1,
                2, 3, 3, 3
        };
    }

    private static void printError(String tag, String msg) {
        writeLog(Log.ERROR, tag, msg, null);
    }

    private static void printErrorWithStack(String tag, String msg, Throwable error) {
        writeLog(Log.ERROR, tag, msg, error);
    }

    // Calls Log.println through reflection, info and warn are printed at error level with a tag prefix
    static final class ReflectLog {

        /**
         * Resolved once in the static block; it stays null if lookup fails and is cleared after
         * the first failed invocation, so later calls go straight to Log.println.
         */
        private static Method printlnMethod;

        static {
            try {
                Class<?> lClass = Class.forName("android.util.Log");
                printlnMethod = lClass.getDeclaredMethod("println", new Class<?>[]{int.class, String.class, String.class});
            } catch (Throwable ignored) {
            }
        }

        static void printLine(int level, String tag, String msg) {
            // Example: INFO with tag "Setup" is printed at ERROR level under the tag "I Setup";
            // levels other than INFO and WARN keep their level and get a two-space prefix.
            String prefix = level == Log.INFO ? "I " : (level == Log.WARN ? "W " : "  ");
            String realTag = prefix + tag;
            int realLevel = level;
            if (level == Log.INFO || level == Log.WARN) {
                realLevel = Log.ERROR;
            }
            if (printlnMethod != null) {
                try {
                    PrivacyApi.invoke(printlnMethod, null, realLevel, realTag, msg);
                    return;
                } catch (Throwable ignored) {
                    // 如果反射调用异常了，后面不用再多浪费无用的调用了
                    printlnMethod = null;
                }
            }
            Log.println(level, realTag, msg);
        }
    }

    // abbreviate string longer than 6, e.g. "abbrev..."
    public static String abbreviate(String path) {
        if (path == null) {
            return path;
        }
        // Example: "abcdefgh" becomes "abcdef..."; null and strings of six characters or fewer
        // come back unchanged.
        if (path.length() <= 6) {
            return path;
        }
        return path.substring(0, 6) + "...";
    }

}
