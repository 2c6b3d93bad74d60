// Stand-in for WindVane's screen helper (android.taobao.windvane.util.ScreenUtil): the screen size in
// pixels, from the system's display metrics.
package android.taobao.windvane.util;

import android.content.res.Resources;

public class ScreenUtil {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
