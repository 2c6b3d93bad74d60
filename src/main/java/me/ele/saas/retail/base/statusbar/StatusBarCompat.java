package me.ele.saas.retail.base.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar colour and icon tone of a page.
 */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The colour applies only while the translucent flag is off and the window draws the
        // system bar backgrounds.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Lets the page draw under a transparent status bar.
     */
    public static void translucentStatusBar(Activity activity) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // The new flags are ORed in, so visibility flags set elsewhere stay.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Dark status bar icons, for light pages.
     */
    public static void changeToLightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // This flag has effect from Android 6.0 (API 23) on.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Light status bar icons again, for dark pages.
     */
    public static void cancelLightStatusBar(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is cleared; other flags stay.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The height is 0 when the platform has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
