/*
 * Runnable that captures a FileObserverMonitor$1 instance and a file name at construction. Its run
 * body is native, from the library the static block loads.
 */
package me.ele.paganini.utils.screenshot.observer;

import com.ali.security.MinosSecurityLoad;

class FileObserverMonitor$1$1 implements Runnable {

    final FileObserverMonitor$1 val$observer;
    final String val$fileName;

    static {
        MinosSecurityLoad.SLoad("library-release_alijtca_plus");
    }

    FileObserverMonitor$1$1(FileObserverMonitor$1 observer, String fileName) {
        this.val$observer = observer;
        this.val$fileName = fileName;
    }

    @Override
    public native void run();
}
