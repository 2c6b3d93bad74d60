package com.lorrezo.android.mist;

/**
 * Where the engine writes its log lines; levels are android.util.Log constants.
 */
public interface TemplateLogger {
    /**
     * level takes values such as android.util.Log.WARN or ERROR.
     */
    void log(int level, String message, Throwable throwable);
}
