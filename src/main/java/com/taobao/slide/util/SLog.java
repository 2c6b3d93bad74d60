/*
 * Routes log calls either to Android's Log or to the TLog adapter, as chosen by the static useTLog
 * flag, and prefixes every tag with TAG_PREFIX. Each level method builds its text with
 * formatMessage, which appends the message and then reads the trailing arguments as key/value
 * pairs. Until setUseTLog(true) succeeds, output goes to Log.
 */
package com.taobao.slide.util;

import android.util.Log;

import com.taobao.tlog.adapter.AdapterForTLog;

public class SLog {

    private static final String ADAPTER_CLASS_NAME = "com.taobao.tlog.adapter.AdapterForTLog";
    private static final String TAG_PREFIX = "NSlide.";
    /**
     * Volatile so that a switch made on one thread is seen by logging calls made on other threads.
     */
    private static volatile boolean useTLog = false;

    /**
     * Enabling first loads the adapter class by name. If that throws, the flag keeps its previous
     * value, so the level methods keep logging through Log. Disabling takes effect without a
     * check.
     */
    public static void setUseTLog(boolean useTLog) {
        try {
            if (useTLog) {
                Class.forName(ADAPTER_CLASS_NAME);
            }

            SLog.useTLog = useTLog;
        } catch (Throwable e) {
            // ignore exception
        }
    }

    /**
     * Every level method follows this pattern; the overloads that take a Throwable pass it on to
     * the chosen backend as well.
     */
    public static void v(String tag, String msg, Object...alternating) {
        if (useTLog) {
            AdapterForTLog.logv(withPrefix(tag), formatMessage(msg, alternating));
        } else {
            Log.v(withPrefix(tag), formatMessage(msg, alternating));
        }
    }

    public static void d(String tag, String msg, Object...alternating) {
        if (useTLog) {
            AdapterForTLog.logd(withPrefix(tag), formatMessage(msg, alternating));
        } else {
            Log.d(withPrefix(tag), formatMessage(msg, alternating));
        }
    }

    public static void i(String tag, String msg, Object...alternating) {
        if (useTLog) {
            AdapterForTLog.logi(withPrefix(tag), formatMessage(msg, alternating));
        } else {
            Log.i(withPrefix(tag), formatMessage(msg, alternating));
        }
    }

    public static void w(String tag, String msg, Object...alternating) {
        if (useTLog) {
            AdapterForTLog.logw(withPrefix(tag), formatMessage(msg, alternating));
        } else {
            Log.w(withPrefix(tag), formatMessage(msg, alternating));
        }
    }

    public static void w(String tag, String msg, Throwable tr, Object...alternating) {
        if (useTLog) {
            AdapterForTLog.logw(withPrefix(tag), formatMessage(msg, alternating), tr);
        } else {
            Log.w(withPrefix(tag), formatMessage(msg, alternating), tr);
        }
    }

    public static void e(String tag, String msg, Object...alternating) {
        if (useTLog) {
            AdapterForTLog.loge(withPrefix(tag), formatMessage(msg, alternating));
        } else {
            Log.e(withPrefix(tag), formatMessage(msg, alternating));
        }
    }

    public static void e(String tag, String msg, Throwable tr, Object...alternating) {
        if(useTLog) {
            AdapterForTLog.loge(withPrefix(tag), formatMessage(msg, alternating), tr);
        } else {
            Log.e(withPrefix(tag), formatMessage(msg, alternating), tr);
        }
    }

    /**
     * A null key or value prints as empty, e.g. (null, 3) gives ":3".
     */
    private static String joinPair(Object key, Object value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key == null ? "" : key);
        sb.append(":");
        sb.append(value == null ? "" : value);
        return sb.toString();
    }

    private static String withPrefix(String key) {
        return TAG_PREFIX + key;
    }

    /**
     * Trailing arguments are read as key/value pairs, and an odd last one is appended alone. For
     * example, msg "start" with ("id", 5, "x") gives " start id:5 x", and a null message with no
     * arguments gives "". The leading space comes from each appended part.
     */
    private static String formatMessage(String msg, Object...alternating) {
        if (null == msg && null == alternating) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        if (null != msg) {
            sb.append(" ");
            sb.append(msg);
        }

        if (null != alternating) {
            int length = alternating.length;
            int index = 0;
            while (index + 1 < length) {
                sb.append(" ");
                sb.append(joinPair(alternating[index], alternating[index + 1]));
                index += 2;
            }

            if (index == length - 1) {
                sb.append(" ");
                sb.append(alternating[index]);
            }
        }

        return sb.toString();
    }
}
