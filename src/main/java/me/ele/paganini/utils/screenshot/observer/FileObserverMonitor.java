/*
 * Holds parallel lists of watched paths and event masks, a list of FileObserver instances, a
 * ScreenshotListener and a Handler; its behaviour lives in native methods. The constructor creates
 * the Handler and all three lists before calling the native d() and then e(), so those calls see
 * initialized fields. Static package-level helpers expose b(int), the mask list, the listener and
 * the handler.
 */
package me.ele.paganini.utils.screenshot.observer;

import android.os.FileObserver;
import android.os.Handler;

import com.ali.security.MinosSecurityLoad;

import java.util.ArrayList;
import java.util.List;

public class FileObserverMonitor implements ScreenshotObserver {
    private static final String TAG = "FileObserver";
    private static final String TAG_B = "FileObserver";

    private List<String> watchedPaths;
    private List<Integer> watchMasks;

    private List<FileObserver> observers;

    private ScreenshotListener listener;
    private Handler handler;

    // Loads the native library that backs the native methods below.
    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    public FileObserverMonitor() {
        // new Handler() binds to the calling thread's Looper, so construction throws on a thread
        // without one.
        handler = new Handler();
        watchMasks = new ArrayList<>();
        watchedPaths = new ArrayList<>();
        observers = new ArrayList<>();

        d();
        e();
    }

    // Accessors used from the native-backed file observers.
    static String access$5100(FileObserverMonitor monitor, int mask) {
        return monitor.b(mask);
    }

    /**
     * Returns the field itself, not a copy.
     */
    static List access$5200(FileObserverMonitor monitor) {
        return monitor.watchMasks;
    }

    static ScreenshotListener access$6900(FileObserverMonitor monitor) {
        return monitor.listener;
    }

    static Handler access$7200(FileObserverMonitor monitor) {
        return monitor.handler;
    }

    private native void e();

    private native void d();

    private native String b(int mask);

    @Override
    public native void a(ScreenshotListener listener);

    public native void a(String path);

    public native void a(int mask);

    public native List<String> c();

    @Override
    public native void a();

    @Override
    public native void b();
}
