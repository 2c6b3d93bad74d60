package me.ele.paganini.utils.screenshot.observer;

/**
 * Watches for screenshots: a(listener) sets who is told, a() starts, b() stops.
 */
public interface ScreenshotObserver {
    void a(ScreenshotListener listener);

    void a();

    void b();
}
