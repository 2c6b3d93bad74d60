/*
 * FileObserver subclass that passes a path and event mask to FileObserver and also keeps its
 * FileObserverMonitor and a second path string. Its native onEvent is called by FileObserver on
 * its own background thread.
 */
package me.ele.paganini.utils.screenshot.observer;

import android.os.FileObserver;

import com.ali.security.MinosSecurityLoad;

class FileObserverMonitor$1 extends FileObserver {

    final FileObserverMonitor val$monitor;
    final String val$watchedPath;

    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    FileObserverMonitor$1(FileObserverMonitor monitor, String path, int mask, String watchedPath) {
        super(path, mask);
        this.val$monitor = monitor;
        this.val$watchedPath = watchedPath;
    }

    @Override
    public native void onEvent(int event, String fileName);
}
