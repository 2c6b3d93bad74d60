package me.ele.im.base.log;

import android.util.Log;

/**
 * Log levels, valued as android.util.Log priorities.
 */
public enum EIMLogLevel {
    /**
     * Values run from 2 (VERBOSE) to 6 (ERROR), so they compare directly with minLogLevel.
     */
    VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR);

    public final int value;

    EIMLogLevel(int value) {
        this.value = value;
    }
}
