package com.lorrezo.android.mist.flex.action;

import com.lorrezo.android.mist.flex.event.NodeEvent;

/**
 * Result of an action run by a node event.
 */
public interface NodeActionCallback {
    /**
     * Receives the action's result; error receives the failure instead.
     */
    void success(NodeEvent event, Object value);

    void error(NodeEvent event, Object error);
}
