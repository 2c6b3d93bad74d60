/*
 * A single registry hands each native crash to every registered listener. The instance is created
 * lazily with double-checked locking on a volatile field. Listeners sit in a copy-on-write list,
 * so a listener added during dispatch does not disturb the loop already running.
 */
package com.alibaba.motu.crashreporter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeCrashListenerManager {
    private static volatile NativeCrashListenerManager sharedManager = null;

    public static NativeCrashListenerManager sharedInstance() {
        if (sharedManager == null) {
            synchronized (NativeCrashListenerManager.class) {
                if (sharedManager == null) {
                    sharedManager = new NativeCrashListenerManager();
                }
            }
        }
        return sharedManager;
    }

    private List<NativeCrashListener> listeners = new CopyOnWriteArrayList<NativeCrashListener>();

    public void addNativeCrashListener(NativeCrashListener listener) {
        listeners.add(listener);
    }

    public void onNativeCrash(NativeCrashContext ncc) {
        // Null entries are skipped, and anything thrown stops dispatch to the remaining listeners
        // and is swallowed.
        try {
            for (NativeCrashListener listener : listeners) {
                if (listener != null) {
                    listener.onNativeCrash(ncc);
                }
            }
        } catch (Throwable e) {
        }
    }
}
