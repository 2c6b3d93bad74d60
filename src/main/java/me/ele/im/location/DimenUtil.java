package me.ele.im.location;

import android.content.res.Resources;

public class DimenUtil {

    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10dp at density 2.75 is 27.5 + 0.5, giving
        // 28px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform defines no such dimen.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
