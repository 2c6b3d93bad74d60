/*
 * Keeps a process-wide set of page-interactive listeners; the copy-on-write set lets iteration see
 * a stable snapshot while listeners are added or removed.
 */
package me.ele.apm.callback;

import java.util.concurrent.CopyOnWriteArraySet;

public final class ElemeCallbacks {

    public final static CopyOnWriteArraySet<PageInteractiveCallback> PAGE_INTERACTIVE_CALLBACKS = new CopyOnWriteArraySet<>();

    /**
     * Null is ignored, and adding the same listener twice keeps one entry because the set rejects
     * duplicates.
     */
    public static void addPageInteractiveCallback(PageInteractiveCallback callback) {
        if (callback != null) {
            PAGE_INTERACTIVE_CALLBACKS.add(callback);
        }
    }

    public static void removePageInteractiveCallback(PageInteractiveCallback callback) {
        if (callback != null) {
            PAGE_INTERACTIVE_CALLBACKS.remove(callback);
        }
    }

    public interface PageInteractiveCallback {

        void onPageInteractive(String pageName, long interactiveTime);
    }
}
