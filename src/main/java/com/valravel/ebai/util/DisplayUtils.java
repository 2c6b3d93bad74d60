package com.valravel.ebai.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics() {
        Context context = AppUtils.getApplicationContext();
        // Falls back to the system's metrics while no app context is set.
        return context != null ? context.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(float dipValue) {
        // Rounds to nearest for positive values. Example: 10 dp at density 2.75 is 27.5, giving
        // 28.
        return (int) (dipValue * metrics().density + 0.5f);
    }

    /** The screen as "width*height" in pixels. */
    public static String getScreen() {
        DisplayMetrics dm = metrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }
}
