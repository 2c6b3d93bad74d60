package me.ele.saas.retail.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Small UI helpers shared by the native screens and the React modules.
 */
public class SaasHelper {

    /**
     * Shows a toast; duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(Context context, String message, int duration) {
        // Toast needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, message, duration).show();
    }

    /**
     * The style ("normal", ...) names the look the page asked for; the text and length are the
     * same as above.
     */
    public static void showToast(Context context, String message, String style, int duration) {
        // The style is not used, so every style shows the same plain toast.
        showToast(context, message, duration);
    }
}
