/*
 * Static helpers for checking whether the running process is the app's main process, comparing and
 * parsing strings, URL encoding and decoding, a non-negative 64-bit string hash, closing streams
 * quietly and building query strings. isMainProcess caches two names in static fields: the
 * package's declared process name, and the current process name that getProcessName finds by
 * scanning running app processes for this pid. Several helpers swallow failures and fall back to a
 * default such as true, 0, null or a partly built string instead of throwing.
 */
package com.taobao.slide.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import p.r.o.x.y.PrivacyApi;

public class CommonUtil {

    private static final String TAG = "CommonUtil";
    /**
     * Cached lookups, where empty means "not yet known": a lookup that yields null or empty leaves
     * the field empty, so it is retried on the next call.
     */
    private static String packageProcessName = "";
    private static String currentProcessName = "";

    /**
     * Returns true for a null context, for any exception during lookup, and whenever either
     * process name is still unknown; otherwise it compares the two names ignoring case.
     */
    public static boolean isMainProcess(Context context) {
        if (null == context)
            return true;

        try {
            if (TextUtils.isEmpty(packageProcessName)) {
                String pkgName = context.getPackageName();
                packageProcessName = context.getPackageManager().getPackageInfo(pkgName, 0).applicationInfo.processName;
            }

            if (TextUtils.isEmpty(currentProcessName)) {
                int pid = android.os.Process.myPid();
                String processName = getProcessName(context, pid);
                currentProcessName = processName;
            }

            boolean isMainProcess = true;
            // Only a real comparison can report false; with either name missing, the default of
            // true stands.
            if (!TextUtils.isEmpty(packageProcessName) && !TextUtils.isEmpty(currentProcessName)) {
                isMainProcess = packageProcessName.equalsIgnoreCase(currentProcessName);
            }

            return isMainProcess;

        } catch (Throwable e) {
            //ignore exception;
        }

        return true;
    }

    /**
     * Returns the process name of the last running-process entry whose pid matches, or null when
     * there is no ActivityManager or no entry matches.
     */
    private static String getProcessName(Context cxt, int pid) {

        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }

        String processName = null;
        List<ActivityManager.RunningAppProcessInfo> runningApps = PrivacyApi.getRunningAppProcesses(am);

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            try {
                if (procInfo.pid == pid) {
                    processName = procInfo.processName;
                }
            } catch (Exception e) {
            }
        }

        return processName;

    }

    /**
     * True when str1 is non-empty and str2 is empty or str1 sorts after it by String.compareTo on
     * UTF-16 code units, so "b" vs "a" is true, equal strings give false, and "10" vs "9" gives
     * false because '1' sorts before '9'.
     */
    public static boolean isLargerString(String str1, String str2) {

        if(TextUtils.isEmpty(str1)) {
            return false;
        }

        if(TextUtils.isEmpty(str2) || str1.compareTo(str2) > 0){
            return true;
        }

        return false;
    }

    /**
     * Null or empty input gives 0. Unparsable text such as "12x", or a value beyond the long range
     * such as "9223372036854775808", is logged and also gives 0.
     */
    public static long parseLong(String param) {
        long returnValue = 0;
        try {
            if (TextUtils.isEmpty(param)) {
                returnValue = 0;
            } else {
                returnValue = Long.parseLong(param);
            }
        } catch (Exception e) {
            SLog.e(TAG, "parseLong", e);
        }
        return returnValue;
    }

    /**
     * Joins the entries with "|" and no separator at the ends, e.g. ["a","b","c"] gives "a|b|c";
     * an empty list gives "".
     */
    public static String formatOperateSymbols(List<String> mappingSymbols) {
        StringBuilder returnValue = new StringBuilder();

        for (int index = 0; index < mappingSymbols.size(); index ++) {
            if (0 == index) {
                returnValue.append(mappingSymbols.get(index));
            } else {
                returnValue.append("|");
                returnValue.append(mappingSymbols.get(index));
            }
        }

        return returnValue.toString();
    }

    /**
     * Form-style UTF-8 encoding, so a space becomes "+". Null or empty input leaves returnValue
     * null, and it reaches the Precondition check as null.
     */
    public static String getEncodeValue(String value) {
        String returnValue = null;
        if (!TextUtils.isEmpty(value)) {
            try {
                returnValue = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        Precondition.checkNotEmpty(returnValue);

        return returnValue;
    }

    /**
     * Reverses form-style UTF-8 encoding, turning "+" into a space; null or empty input returns
     * null.
     */
    public static String getDecodeValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        return null;
    }

    /**
     * Same 31-based recurrence as String.hashCode but in long arithmetic that wraps on overflow,
     * e.g. "ab" gives 31*97+98 = 3105. The final mask clears the sign bit, keeping the result
     * between 0 and Long.MAX_VALUE.
     */
    public static long hash(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }

        long h = 0;
        int length = value.length();
        char val[] = value.toCharArray();
        for (int i = 0; i < length; i++) {
            h = 31*h + val[i];
        }

        return h & 0x7fffffffffffffffL;
    }

    /**
     * Null is ignored and an IOException from close is discarded.
     */
    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Builds "k1=v1&k2=v2" in the map's iteration order, skipping null keys and encoding null
     * values as empty. For values only, "+" is replaced by "%20", so {"a":"x y"} gives "a=x%20y";
     * keys keep form-style "+" for spaces. An unsupported charset stops the loop and returns
     * whatever was built so far.
     */
    public static String encodeQueryParams(Map<String,String> paramsMap, String charset) {
        if (paramsMap == null || paramsMap.isEmpty()) {
            return "";
        }

        StringBuilder encodeParams = new StringBuilder(64);
        try {
            String key;
            String value;
            for (Map.Entry<String,String> entry : paramsMap.entrySet()) {
                key = entry.getKey();
                if (key == null) {
                    continue;
                }

                encodeParams.append(URLEncoder.encode(key, charset)).append("=");
                value = entry.getValue() == null ? "" : entry.getValue();
                value = URLEncoder.encode(value, charset).replace("+", "%20");
                encodeParams.append(value).append("&");
            }
            // Drops the "&" appended after the last pair.
            encodeParams.deleteCharAt(encodeParams.length()-1);
        } catch (UnsupportedEncodingException ignored) {

        }

        return encodeParams.toString();
    }

}
