package com.lorrezo.android.mist.flex.action;

import com.lorrezo.android.mist.flex.event.NodeEvent;

/**
 * Base for actions that report results; the three-argument invoke forwards here with a no-op
 * callback, so subclasses only implement the four-argument form.
 */
public abstract class CallbackableNodeAction implements NodeAction {

    /**
     * 空回调实例。
     */
    public static final NodeActionCallback EMPTY_CALLBACK = new NodeActionCallback() {
        @Override
        public void success(NodeEvent event, Object val) {
        }

        @Override
        public void error(NodeEvent event, Object e) {
        }
    };

    /**
     * 调用{@link CallbackableNodeAction#invoke}，回调设置为{@link CallbackableNodeAction#EMPTY_CALLBACK}
     * @param event 事件源
     * @param actionName action名称
     * @param msg 输入参数
     */
    @Override
    public void invoke(NodeEvent event, String actionName, Object msg) {
        // Callers that pass no callback still get a non-null one, so implementations never need a
        // null check on it.
        this.invoke(event, actionName, msg, EMPTY_CALLBACK);
    }

    /**
     * callbackable action调用的主入口
     * @param event 事件源
     * @param name action名称
     * @param msg 输入参数
     * @param callback 成功和失败的回调
     */
    public abstract void invoke(NodeEvent event, String name, Object msg, NodeActionCallback callback);

    @Override
    public abstract String name();
}
