package com.alipay.scansdk.comm;

import android.util.Log;

/**
 * Log lines of the scan sdk, under one tag prefix.
 */
public class AlipayScanSdkLogger {
    /**
     * Every tag gets this prefix, so all scan sdk lines can be filtered together.
     */
    private static final String PREFIX = "AlipayScanSdk_";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, msg);
    }
}
