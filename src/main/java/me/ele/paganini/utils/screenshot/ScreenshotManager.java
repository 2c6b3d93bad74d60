/*
 * Holds a ScreenshotManager's observer list, log listener, file monitor and last path. Everything
 * beyond construction lives in native methods from the library loaded at class initialization. The
 * constructor builds a FileObserverMonitor and keeps it in fileMonitor. It then hands that
 * monitor, and a new ContentObserverMonitor, to the native a(ScreenshotObserver).
 */
package me.ele.paganini.utils.screenshot;

import android.content.Context;

import com.ali.security.MinosSecurityLoad;

import java.util.ArrayList;
import java.util.List;

import me.ele.paganini.utils.screenshot.observer.ContentObserverMonitor;
import me.ele.paganini.utils.screenshot.observer.FileObserverMonitor;
import me.ele.paganini.utils.screenshot.observer.ScreenshotObserver;

public class ScreenshotManager {
    private static final String TAG = "ScreenshotManager";
    private LogListener logListener;

    private List<ScreenshotObserver> observers;

    private String latestPath;

    private FileObserverMonitor fileMonitor;

    // Loads the native library that backs the native methods below.
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    public ScreenshotManager(Context context) {
        // The list is created before the native a(...) calls below, so it is never null while they
        // run.
        observers = new ArrayList<>();

        fileMonitor = new FileObserverMonitor();
        a(fileMonitor);
        a(new ContentObserverMonitor(context));
    }

    // Accessors used from the native-backed listener.
    static String access$5100(ScreenshotManager manager, String latestPath) {
        manager.latestPath = latestPath;
        return latestPath;
    }

    static LogListener access$5200(ScreenshotManager manager) {
        return manager.logListener;
    }

    static String access$6900(ScreenshotManager manager) {
        return manager.latestPath;
    }

    public native void a(LogListener logListener);

    public native void a(ScreenshotObserver observer);

    public native void a();

    public native void b();

    public native void a(String latestPath);
}
