package me.ele.paganini.utils.screenshot.observer;

/**
 * Told of each screenshot found: its path and the way it was found.
 */
public interface ScreenshotListener {
    void a(String path, String method);
}
