package me.ele.wp.watercube.httpdns.internal;

import android.content.Context;
import android.content.SharedPreferences;

import me.ele.foundation.Application;

/**
 * Keeps the free-to-pro switch and its due time across restarts.
 */
public class DiskCache {

    private static final String SP_NAME = "watercube_httpdns";
    private static final String KEY_HAPPENED = "free_to_pro_happened";
    private static final String KEY_DUE_TIME = "free_to_pro_due_time";

    private SharedPreferences preferences() {
        Context context = Application.getApplicationContext();
        // Without an application context, every read gives its default and every write is skipped.
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public boolean isHappened() {
        SharedPreferences sp = preferences();
        return sp != null && sp.getBoolean(KEY_HAPPENED, false);
    }

    public long getDueTime() {
        SharedPreferences sp = preferences();
        // Long.MAX_VALUE when unset or unreadable, a time no clock reading reaches.
        return sp == null ? Long.MAX_VALUE : sp.getLong(KEY_DUE_TIME, Long.MAX_VALUE);
    }

    public void freeHappened() {
        SharedPreferences sp = preferences();
        if (sp != null) {
            // apply writes to disk in the background; the new value is visible to readers at once.
            sp.edit().putBoolean(KEY_HAPPENED, true).apply();
        }
    }

    public void setDueTime(long dueTime) {
        SharedPreferences sp = preferences();
        if (sp != null) {
            sp.edit().putLong(KEY_DUE_TIME, dueTime).apply();
        }
    }

    public void reset() {
        SharedPreferences sp = preferences();
        if (sp != null) {
            // Both keys are removed in one edit, so they are cleared together.
            sp.edit().remove(KEY_HAPPENED).remove(KEY_DUE_TIME).apply();
        }
    }
}
