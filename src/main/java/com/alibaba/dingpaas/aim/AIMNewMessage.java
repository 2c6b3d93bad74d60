/*
 * Pairs a received message with the kind of source it came from, and the source kind defaults to
 * unknown.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

/**
 * 收到新消息
 */
public final class AIMNewMessage implements Serializable {

private static final long serialVersionUID = 7761132741373913040L;

    public AIMMessage msg;
    public AIMMsgSourceType type = AIMMsgSourceType.SOURCE_TYPE_UNKNOWN;

    public AIMNewMessage(
            AIMMessage msg,
            AIMMsgSourceType type) {
        this.msg = msg;
        // A null type keeps the SOURCE_TYPE_UNKNOWN default, so right after construction getType
        // does not return null.
        if ( type!=null )
            this.type = type;
    }

    public AIMNewMessage() {}

    public AIMMessage getMsg() {
        return msg;
    }

    public AIMMsgSourceType getType() {
        return type;
    }

    @Override
    public String toString() {
        return "AIMNewMessage{" +
                "msg=" + msg +
                ",type=" + type +
                "}";
    }
}
