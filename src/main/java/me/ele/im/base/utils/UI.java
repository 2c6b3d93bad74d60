/*
 * Holds one shared Handler on the main looper so that UI work can be posted from any thread. The
 * init and getHandler methods and each posting method create the handler when it is null, so none
 * of them needs init to run first. The clear method cancels everything still queued on it.
 */
package me.ele.im.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class UI {
    /**
     * Shared by every method here; it is bound to the main looper, so posted runnables run on the
     * UI thread.
     */
    public static Handler HANDLER;
    private static final int POST_TIME_INTERVAL = 300;

    public static void init() {
        HANDLER = new Handler(Looper.getMainLooper());
    }

    public static Handler getHandler() {
        if (HANDLER == null) {
            HANDLER = new Handler(Looper.getMainLooper());
        }

        return HANDLER;
    }

    /**
     * Runs the runnable on the main thread 300 ms after posting.
     */
    public static void postDelayFixed(Runnable runnable) {
        if (HANDLER == null) {
            HANDLER = new Handler(Looper.getMainLooper());
        }

        HANDLER.postDelayed(runnable, (long) POST_TIME_INTERVAL);
    }

    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }

        if (HANDLER == null) {
            HANDLER = new Handler(Looper.getMainLooper());
        }

        // Posting lets callers on background threads show a toast, because the toast itself is
        // created on the main thread.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void clear() {
        if (HANDLER != null) {
            // A null token matches everything, so all pending callbacks and messages on the shared
            // handler are removed.
            HANDLER.removeCallbacksAndMessages((Object) null);
        }
        if (HANDLER != null) {
            HANDLER.removeCallbacksAndMessages((Object) null);
        }
    }

    private UI() {
    }
}
