package com.valravel.ebai.scan.util;

import android.os.Handler;
import android.os.Looper;

import com.valravel.ebai.scan.ToolsCaptureActivity;

/**
 * Zooms the camera in evenly up to a target over an expected duration, one step per tick.
 */
public class AutoZoomOperator {
    private static final int STEPS = 10;

    private ToolsCaptureActivity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AutoZoomOperator(ToolsCaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Schedules ten zoom steps 50 ms apart and first drops any steps still pending. Example: from
     * 0 to 20 sets 2, 4, ... 20 over 500 ms.
     */
    public void startAutoZoom(int target, int from) {
        handler.removeCallbacksAndMessages(null);
        for (int i = 1; i <= STEPS; i++) {
            // Integer division rounds toward zero, and the last step always lands on target.
            // Example: 0 to 15 gives 1, 3, 4 ... 15.
            final int zoom = from + (target - from) * i / STEPS;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        activity.setZoom(zoom);
                    }
                }
            }, i * 50L);
        }
    }

    /**
     * Pending steps are dropped as well, so none can reach the page after it is gone.
     */
    public void clearActivity() {
        handler.removeCallbacksAndMessages(null);
        activity = null;
    }
}
