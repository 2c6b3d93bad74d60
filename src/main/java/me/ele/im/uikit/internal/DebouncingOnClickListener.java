package me.ele.im.uikit.internal;

import android.view.View;

/** A click listener that ignores clicks arriving before the previous one has been handled. */
public abstract class DebouncingOnClickListener implements View.OnClickListener {

    /**
     * Static, so one click blocks every debounced view, across all instances, until the posted
     * runnable runs.
     */
    private static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onClick(View v) {
        if (enabled) {
            // Re-enabled by a runnable posted to the view, so only after the current click has
            // been handled.
            enabled = false;
            v.post(ENABLE_AGAIN);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
