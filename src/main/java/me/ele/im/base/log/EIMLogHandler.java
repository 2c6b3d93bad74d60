package me.ele.im.base.log;

/**
 * Receives the IM SDK's log lines at or above minLogLevel (android.util.Log priorities).
 */
public interface EIMLogHandler {
    /**
     * Return an android.util.Log priority. For example, Log.WARN (5) passes warnings and errors
     * only.
     */
    int minLogLevel();

    void onLog(int priority, String msg);
}
