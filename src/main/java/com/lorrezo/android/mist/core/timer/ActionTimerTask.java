/*
 * Adapts a node action callback into a MistTimer task. Each tick builds a fresh event from the
 * originating one and passes it to the callback, with the timer as sender. The MistTimer
 * constructor supplies the timer through setTimer, and trigger needs it for the event name.
 */
package com.lorrezo.android.mist.core.timer;

import com.lorrezo.android.mist.core.expression.ExpressionContext;
import com.lorrezo.android.mist.flex.action.NodeActionCallback;
import com.lorrezo.android.mist.flex.event.NodeEvent;

public class ActionTimerTask implements MistTimer.TimerTask {
    NodeEvent source;
    NodeActionCallback action;
    MistTimer timer;
    ExpressionContext context;

    public ActionTimerTask(NodeEvent source, NodeActionCallback action) {
        this.source = source;
        this.action = action;
        context = source.expressionContext.snapshot();
    }

    @Override
    public void setTimer(MistTimer timer) {
        this.timer = timer;
    }

    @Override
    public boolean trigger() {
        // For example, a timer named "poll" yields an event named "poll_interval_trigger". Copying
        // the MistItem's current expression state lets the callback see values as of this tick.
        NodeEvent nodeEvent = NodeEvent.builder(source.context).create(timer.getName() + "_interval_trigger", source);
        nodeEvent.expressionContext.copyState(source.context.getMistItem().getExpressionContext());
        return runCallback(nodeEvent, action, timer);
    }

    /**
     * This always returns false, so the task never asks the timer to stop; repetition depends only
     * on the timer's interval flag.
     */
    private boolean runCallback(NodeEvent source, NodeActionCallback action, Object originSender) {
        action.success(source, originSender);
        return false;
    }

}
