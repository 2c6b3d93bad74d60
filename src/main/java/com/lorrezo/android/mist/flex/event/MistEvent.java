/*
 * Carries one event's data as seen by template expressions: the sender, the target node, a target
 * object with its id and dataset, and a detail object. NodeEvent builds it and exposes it under
 * "_event_" while handlers run. A handler calling consume(true) makes NodeEvent.invoke return
 * true.
 */
package com.lorrezo.android.mist.flex.event;

import com.lorrezo.android.mist.flex.node.DisplayNode;
import com.lorrezo.android.mist.flex.template.TemplateObject;

/**
 * Mist Event
 */
public class MistEvent {
    /**
     * event detail
     */
    private TemplateObject detail;
    /**
     * sender
     */
    private Object sender;
    /**
     * id of the target node
     */
    private String id;

    private TemplateObject target;
    private DisplayNode node;

    /**
     * Set once at construction, in milliseconds since the epoch, and has no setter.
     */
    private long timestamp = 0;
    private boolean consumed = false;


    public MistEvent() {
        this.timestamp = System.currentTimeMillis();
    }

    public TemplateObject getDetail() {
        return detail;
    }

    public void setDetail(TemplateObject detail) {
        this.detail = detail;
    }

    public Object getSender() {
        return sender;
    }

    public void setSender(Object sender) {
        this.sender = sender;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public TemplateObject getTarget() {
        return target;
    }

    public void setTarget(TemplateObject target) {
        this.target = target;
    }

    public DisplayNode getNode() {
        return node;
    }

    public void setNode(DisplayNode node) {
        this.node = node;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void consume(boolean consumed) {
        this.consumed = consumed;
    }

    public boolean isConsumed() {
        return this.consumed;
    }

}
