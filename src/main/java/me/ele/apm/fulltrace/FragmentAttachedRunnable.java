/*
 * Runnable base that remembers the page id it was scheduled for.
 */
package me.ele.apm.fulltrace;

public abstract class FragmentAttachedRunnable implements Runnable {

    public final String pageId;

    public FragmentAttachedRunnable(String pageId) {
        this.pageId = pageId;
    }
}
