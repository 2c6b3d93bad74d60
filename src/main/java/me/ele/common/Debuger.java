/*
 * Writes debug log lines behind a three-state switch. Until set is called, logging follows
 * EnvManager.isTesting at each call; after set, it is forced on or off. Throwables are turned into
 * text for the message.
 */
package me.ele.common;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import me.ele.foundation.EnvManager;
import me.ele.util.IOUtils;

public class Debuger {
    private static final int STATE_ENV = 0;
    private static final int STATE_OPEN = 1;
    private static final int STATE_CLOSED = 2;

    private static int state = STATE_ENV;

    public static void set(boolean enable) {
        state = enable ? STATE_OPEN : STATE_CLOSED;
    }

    public static void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public static void debug(String tag, String msg, Throwable error) {
        // A null error gives an empty trace, so the message still ends with a newline.
        if (state == STATE_OPEN || (state == STATE_ENV && EnvManager.isTesting())) {
            Log.d(tag, msg + "\n" + getStackTraceString(error));
        }
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }

        // An unknown host anywhere in the cause chain is reported without a stack trace.
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return t.toString();
            }
            t = t.getCause();
        }

        // Reached only when no cause is an UnknownHostException. The full trace of the outer
        // throwable, causes included, goes into the buffer.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();

        IOUtils.closeQuietly(pw);

        return sw.toString();
    }
}
