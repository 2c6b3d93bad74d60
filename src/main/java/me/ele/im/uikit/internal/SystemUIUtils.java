package me.ele.im.uikit.internal;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class SystemUIUtils {

    /** Dark status bar icons on a light bar; false where the platform cannot do it. */
    public static boolean setLightStatusBar(Window window, boolean light) {
        // The light status bar flag exists from API 23 (M) on, so older versions return false.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        View decor = window.getDecorView();
        // Starts from the current flags so only the light-bar bit changes.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        return true;
    }

    public static void setStatusBarColor(Window window, int color) {
        if (window == null) {
            return;
        }
        // The bar colour only shows when the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
