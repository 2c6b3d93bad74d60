package me.ele.paganini.utils.screenshot;

/**
 * Receives the screenshot manager's log lines.
 */
public interface LogListener {
    void a(String tag, String message);
}
