package com.lorrezo.android.mist.flex.node;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Event Delegate for DelegateNode.
 *
 * The generic type {@code N} means the Delegate class
 * can only be applied on N and N's subclass.
 *
 */
public abstract class EventDelegate<N extends DelegateNode> {

    private static final boolean DEBUG = false;

    private Handler mainHandler;

    protected final N node;

    protected EventDelegate(N node) {
        this.node = node;
    }

    protected boolean hasEvents(String[] events) {
        for (String event : events) {
            if (node.hasDelegateEvent(event)) {
                return true;
            }
        }
        return false;
    }

    protected boolean onEvent(final String event, Object pass) {
        return dispatchEvent(event, pass);
    }

    /**
     * Returns false without dispatching when the delegate is unavailable, the node has no handler
     * for the event, or it has no view yet.
     */
    private boolean dispatchEvent(final String event, Object pass) {
        if (!available()) {
            return false;
        }

        if (!node.hasDelegateEvent(event)) {
            return false;
        }

        View view = node.getDelegateView();
        if (view == null) {
            return false;
        }

        return node.triggerDelegateEvent(view, event, pass);
    }

    /**
     * Synchronized so concurrent callers share one handler bound to the main looper.
     */
    protected synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Subclasses override this to stop dispatch, e.g. once their node is detached.
     */
    protected boolean available() {
        return true;
    }

    /**
     * Whether the node has events this delegate handles.
     */
    public boolean checkEvent() {
        return false;
    }

    /**
     * Hooks the delegate onto the node's view; false when nothing was hooked.
     */
    public boolean activate(View view) {
        return false;
    }

    /**
     * Unhooks what activate set on a view that is reused.
     */
    public void reset(View view) {
    }
}
