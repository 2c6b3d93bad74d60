package com.lorrezo.android.mist.flex.action;

import com.lorrezo.android.mist.flex.event.NodeEvent;

/**
 * A named action a template event can run (openUrl, showPopup, the app's own).
 */
public interface NodeAction {
    /**
     * The name a template event uses to select this action.
     */
    String name();

    void invoke(NodeEvent event, String actionName, Object params);
}
