package com.alibaba.dingpaas.aim;

import java.util.HashMap;

/**
 * 重发消息
 */
public final class AIMMsgReSendMessage implements java.io.Serializable {
    private static final long serialVersionUID = 6392580016041272914L;

    public String cid;
    public String localid;
    /**
     * Getters return these same references, so the map's contents can change after construction;
     * the no-argument constructor leaves all three fields null.
     */
    public HashMap<String, String> callbackCtx;

    public AIMMsgReSendMessage(
            String cid,
            String localid,
            HashMap<String, String> callbackCtx) {
        this.cid = cid;
        this.localid = localid;
        this.callbackCtx = callbackCtx;
    }

    public AIMMsgReSendMessage() {
    }

    public String getCid() {
        return cid;
    }

    public String getLocalid() {
        return localid;
    }

    public HashMap<String, String> getCallbackCtx() {
        return callbackCtx;
    }

    @Override
    public String toString() {
        return "AIMMsgReSendMessage{" +
                "cid=" + cid +
                ",localid=" + localid +
                ",callbackCtx=" + callbackCtx +
                "}";
    }
}
