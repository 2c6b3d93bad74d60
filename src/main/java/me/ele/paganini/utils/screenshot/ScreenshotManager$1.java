/*
 * Implements ScreenshotListener with a native a(String, String) and keeps the ScreenshotManager
 * passed at construction. The static block loads the native library before any instance exists.
 */
package me.ele.paganini.utils.screenshot;

import com.ali.security.MinosSecurityLoad;

import me.ele.paganini.utils.screenshot.observer.ScreenshotListener;

class ScreenshotManager$1 implements ScreenshotListener {

    final ScreenshotManager val$manager;

    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    ScreenshotManager$1(ScreenshotManager manager) {
        this.val$manager = manager;
    }

    @Override
    public native void a(String path, String method);
}
