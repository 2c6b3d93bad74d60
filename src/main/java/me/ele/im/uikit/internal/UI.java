/*
 * Provides main-thread posting helpers built on a static main-looper Handler, which every method
 * creates on demand so posting works even before init() runs. runOnUi uses a second handler made
 * at class load instead, and clear() removes callbacks only from the shared one.
 */
package me.ele.im.uikit.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class UI {
    public static Handler HANDLER;
    private static Handler sSimpleHandler = new Handler(Looper.getMainLooper());

    private UI() {
        //Do nothing
    }

    public static void init() {
        // Replaces any existing handler, so callbacks already posted to the old one can no longer
        // be removed by clear().
        HANDLER = new Handler(Looper.getMainLooper());
        me.ele.im.base.utils.UI.init();
    }

    public static Handler getHandler() {
        if (HANDLER == null) {
            HANDLER = new Handler(Looper.getMainLooper());
        }
        return HANDLER;
    }

    public static void postDelayFixed(Runnable r) {
        if (HANDLER == null) {
            HANDLER = new Handler(Looper.getMainLooper());
        }
        HANDLER.postDelayed(r, 300);
    }

    public static void postDelay(Runnable r, long delayMillis) {
        if (HANDLER == null) {
            HANDLER = new Handler(Looper.getMainLooper());
        }
        HANDLER.postDelayed(r, delayMillis);
    }

    public static void showToast(Context context, final String toastText) {

        // A null context is dropped silently. The toast is posted to the main looper, so it can be
        // requested from any thread.
        if (context == null) {
            return;
        }
        if (HANDLER == null) {
            HANDLER = new Handler(Looper.getMainLooper());
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void clear() {
        if (HANDLER != null) {
            HANDLER.removeCallbacksAndMessages(null);
        }
        if (HANDLER != null) {
            HANDLER.removeCallbacksAndMessages(null);
        }
    }

    public static void runOnUi(Runnable r) {
        if (r == null) {
            return;
        }
        // On the main thread the runnable runs at once, before this method returns; on any other
        // thread it is queued.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            r.run();
        } else {
            sSimpleHandler.post(r);
        }
    }
}
