package me.ele.wp.watercube.httpdns.internal;

import android.util.Log;

import me.ele.wp.watercube.httpdns.IDNSLogger;

/**
 * Log of the DNS module: debug lines only with DEBUG on; every line also goes to the business
 * logger when one is set.
 */
public class DNSLog {

    /**
     * Public and static, so any caller can switch it and the setting applies everywhere.
     */
    public static boolean DEBUG = false;

    private static IDNSLogger logger;

    public static void setLogger(IDNSLogger dnsLogger) {
        logger = dnsLogger;
    }

    public static void logD(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
        toLogger(tag, msg);
    }

    public static void logI(String tag, String msg) {
        // Info and error lines always go to Logcat; only debug lines depend on DEBUG.
        Log.i(tag, msg);
        toLogger(tag, msg);
    }

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
        toLogger(tag, msg);
    }

    private static void toLogger(String tag, String msg) {
        // Read once into a local so that a concurrent setLogger cannot change it between the null
        // check and the call.
        IDNSLogger current = logger;
        if (current != null) {
            current.log("[" + tag + "]" + msg);
        }
    }
}
