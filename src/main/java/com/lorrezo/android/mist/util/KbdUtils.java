/*
 * Small static helpers: MD5 through the configured encrypt provider, dp-to-px conversion with a
 * cached density, a process-wide fast-click guard, CSS-style dimension parsing and a cached app
 * version lookup. Density and version are kept in static fields after the first successful read.
 */
package com.lorrezo.android.mist.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.TypedValue;

import com.lorrezo.android.mist.api.Config;
import com.lorrezo.android.mist.api.MistCore;

public class KbdUtils {

    /**
     * -1 means not read yet; once it is set, later dp2Px calls ignore their context.
     */
    static private float density = -1;
    static private long lastClickTime;

    /**
     * 用 md5 将内容加密为文本
     */
    public static String md5Encrypt(String content) {
        // Hashing is delegated to the config's encrypt provider under the name "md5"; this class
        // computes nothing itself.
        MistCore mistCore = MistCore.getInstance();
        Config config = mistCore.getConfig();
        return config.getEncryptProvider().encryptToText("md5", content);
    }

    /**
     * Example: density 2.0 and 10.3dp give (int)(20.6 + 0.5) = 21. A null context falls back to
     * the application context, and only the first read needs it.
     */
    public static int dp2Px(Context context, float dpValue) {
        if (density <= 0.0f) {
            if (context == null) {
                context = MistCore.getInstance().getConfig().getClientInfoProvider().getApplicationContext();
            }

            density = context.getResources().getDisplayMetrics().density;
            if (density == 0.0f) {
                density = 1.5f;
            }
        }

        return (int) (dpValue * density + 0.5f);
    }

    // 两次点击间隔小于500毫秒视为快速点击
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500L) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * The first entry whose suffix matches is used, and len must equal the suffix length so that
     * substring strips exactly the unit.
     */
    private static UnitEntry[] unitEntries = new UnitEntry[]{
        new UnitEntry("px", 2, TypedValue.COMPLEX_UNIT_PX),
        new UnitEntry("dip", 3, TypedValue.COMPLEX_UNIT_DIP),
        new UnitEntry("dp", 2, TypedValue.COMPLEX_UNIT_DIP),
        new UnitEntry("sp", 2, TypedValue.COMPLEX_UNIT_SP),
        new UnitEntry("pt", 2, TypedValue.COMPLEX_UNIT_PT),
        new UnitEntry("in", 2, TypedValue.COMPLEX_UNIT_IN),
        new UnitEntry("mm", 2, TypedValue.COMPLEX_UNIT_MM),
    };

    /**
     * Returns 0 for null, for a string with no listed unit such as "12" or "50%", and for a number
     * that fails to parse such as "abcpx". Example: "16sp" loses two characters, parses to 16 and
     * is scaled by TypedValue using the display metrics.
     */
    public static float parseDimension(Context context, String cssSize) {
        float result = 0;

        if (cssSize != null) {
            cssSize = cssSize.trim();
            for (UnitEntry entry : unitEntries) {
                if (cssSize.endsWith(entry.name)) {
                    try {
                        String valueStr = cssSize.substring(0, cssSize.length() - entry.len);
                        float value = Float.parseFloat(valueStr);
                        result = TypedValue
                            .applyDimension(entry.unit, value, context.getResources().getDisplayMetrics());
                    } catch (NumberFormatException ex) {
                        return 0;
                    }

                    break;
                }
            }
        }

        return result;
    }

    private static String appVersion;

    /**
     * Only a non-empty versionName is cached. The "unknown" results for a missing context or a
     * failed lookup are not stored, so the next call tries again.
     */
    public static String getAppVersion(Context context) {
        if (!TextUtils.isEmpty(appVersion)) {
            return appVersion;
        }

        if (context == null && MistCore.getInstance().getConfig() != null &&
            MistCore.getInstance().getConfig().getClientInfoProvider() != null) {
            context = MistCore.getInstance().getConfig().getClientInfoProvider().getApplicationContext();
        }

        if (context == null) {
            KbdLog.w("can't get the instance of context.");
            return "unknown";
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            KbdLog.e("error occur while get app version.", e);
            return "unknown";
        }

        return appVersion;
    }

    private static class UnitEntry {
        String name;
        int len;
        int unit;

        UnitEntry(String n, int l, int u) {
            name = n;
            len = l;
            unit = u;
        }
    }
}
