/*
 * Contract for node-event actions: given the action name, its parameters and a callback, a handler
 * returns whether it consumed the action.
 */
package com.lorrezo.android.mist.plugin.action;

import com.lorrezo.android.mist.flex.action.NodeActionCallback;
import com.lorrezo.android.mist.flex.event.NodeEvent;

public interface IInvokeActionHandler {

    /**
     * 返回true表示该action已被该handler处理
     */
    boolean invokeAction(NodeEvent event, String action, Object paramsStr, NodeActionCallback actionCallback);
}
