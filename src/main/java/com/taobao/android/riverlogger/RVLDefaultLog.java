/*
 * Default sink that writes each record to Android logcat with its module as the tag, picking the
 * logcat call by level.
 */
package com.taobao.android.riverlogger;

import android.util.Log;

class RVLDefaultLog implements RVLLogInterface {

    public static final RVLDefaultLog instance = new RVLDefaultLog();
    private RVLLevel level = RVLLevel.Info;

    public RVLDefaultLog() { }

    @Override
    public RVLLevel logLevel() {
        return level;
    }

    /**
     * The stored level is only reported through logLevel; log itself writes every record it
     * receives.
     */
    public void setLogLevel(RVLLevel level) {
        this.level = level;
    }

    @Override
    public void log(RVLInfo info) {
        // Levels other than Debug, Info, Warn and Error fall to the default branch and are written
        // as verbose.
        switch (info.level) {
            default:
                Log.v(info.module, info.getMessage());
                break;
            case Debug:
                Log.d(info.module, info.getMessage());
                break;
            case Info:
                Log.i(info.module, info.getMessage());
                break;
            case Warn:
                Log.w(info.module, info.getMessage());
                break;
            case Error:
                Log.e(info.module, info.getMessage());
                break;
        }
    }
}
