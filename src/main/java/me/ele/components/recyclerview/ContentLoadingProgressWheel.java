package me.ele.components.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * An indeterminate progress wheel that will not show if the amount of work done is
 * very short. The wheel is also guaranteed not to show briefly just before being
 * hidden.
 */

public class ContentLoadingProgressWheel extends ProgressWheel {
    // After a progress bar is shown, we show it for a minimum of this amount of time so we don't
    // just flash the screen for a few milliseconds.
    private final static int MIN_SHOW_TIME = 500; // ms

    // We wait a bit before showing the progress bar, in case the work completes quickly.
    private final static int SHOW_DELAY = 500; // ms

    /**
     * -1 means the wheel has not been made visible since the last show() request.
     */
    private long showStartTime = -1;

    private boolean hidden;
    private boolean showScheduled;
    private boolean hideScheduled;

    /**
     * Balance of show() against hide() calls; the wheel stays up while it is above zero.
     */
    private int requestCount;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideScheduled = false;
            showStartTime = -1;
            // Skipped while more show() requests are outstanding.
            if (requestCount <= 0) {
                changeVisibility(View.GONE);
            }
        }
    };

    private final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            showScheduled = false;
            if (!hidden) {
                showStartTime = System.currentTimeMillis();
                changeVisibility(View.VISIBLE);
            }
        }
    };

    public ContentLoadingProgressWheel(Context context) {
        super(context);
    }

    public ContentLoadingProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops pending callbacks so none run against a view that is attached anew or detached.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        cancelPending();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelPending();
    }

    private void cancelPending() {
        removeCallbacks(hideRunnable);
        removeCallbacks(showRunnable);
        hideScheduled = false;
        showScheduled = false;
    }

    /**
     * VISIBLE requests showing the wheel; any other value requests hiding it.
     */
    @Override
    public void setVisibility(int v) {
        if (v == VISIBLE) {
            show();
        } else {
            hide();
        }
    }

    public void changeVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    /**
     * Hide the progress view if it is visible. The progress view will not be
     * hidden until it has been shown for at least a minimum show time. If the
     * progress view was not yet visible, cancels showing the progress view.
     */
    public void hide() {
        requestCount--;
        if (requestCount <= 0) {
            hidden = true;
            removeCallbacks(showRunnable);
            showScheduled = false;
        }

        long diff = System.currentTimeMillis() - showStartTime;
        // Delay when the wheel has been visible less than MIN_SHOW_TIME, e.g. shown 200 ms ago
        // waits a further 300 ms.
        if (diff < MIN_SHOW_TIME && showStartTime != -1 || requestCount > 0) {
            // The progress spinner has not been shown long enough, OR there are more
            // outstanding requests, so delay hiding the progress spinner.
            if (!hideScheduled) {
                // When delaying only because requestCount > 0 with the wheel never shown, diff is
                // very large and this delay is negative, so the hide runs on the next pass.
                postDelayed(hideRunnable, MIN_SHOW_TIME - diff);
                hideScheduled = true;
            }
        } else {
            // No more outstanding requests and no minimum show time pending, so hide it now.
            changeVisibility(View.GONE);
        }
    }

    /**
     * Show the progress view after waiting for a minimum delay. If
     * during that time, hide() is called, the view is never made visible.
     */
    public void show() {
        // Reset the start time.
        showStartTime = -1;
        hidden = false;
        requestCount++;
        removeCallbacks(hideRunnable);
        hideScheduled = false;
        if (!showScheduled) {
            postDelayed(showRunnable, SHOW_DELAY);
            showScheduled = true;
        }
    }
}
