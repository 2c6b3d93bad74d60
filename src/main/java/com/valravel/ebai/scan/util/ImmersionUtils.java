/*
 * Supports immersive scan screens: reads the status bar height from platform resources, and checks
 * the running device against an allow-list filled once in the static block.
 */
package com.valravel.ebai.scan.util;

import android.content.Context;
import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class ImmersionUtils {
    public static final String KEY_SUPPORT_IMMERSION = "scan_support_immersion";
    public static final String TAG                   = "ImmersionUtils";

    /**
     * Entries must use the exact, case-sensitive "manufacturer/model" form built in
     * isSupportImmersion.
     */
    private static Set<String> deviceSet = new HashSet<>();

    static {
        deviceSet.add("HUAWEI/CLT-TL01");
        deviceSet.add("HUAWEI/COL-AL10");
        deviceSet.add("Xiaomi/MI 8 SE");
        deviceSet.add("Xiaomi/MIX 2S");
        deviceSet.add("vivo/vivo NEX A");
        deviceSet.add("vivo/vivo Y83");
        deviceSet.add("HUAWEI/KNT-UL10");
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the framework dimension is absent, so the height then stays
        // 0 pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Immersion is only supported on API 21+ for whitelisted "manufacturer/model" devices.
     */
    public static boolean isSupportImmersion() {
        if (Build.VERSION.SDK_INT < 21) {
            return false;
        }
        // The device matches only when this string equals an allow-list entry character for
        // character.
        String model = Build.MANUFACTURER + "/" + Build.MODEL;
        if (deviceSet.contains(model)) {
            return true;
        } else {
            return false;
        }
    }
}
