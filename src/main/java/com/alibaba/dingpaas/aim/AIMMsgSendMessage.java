package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 待发送消息
 */
public final class AIMMsgSendMessage implements java.io.Serializable {
    private static final long serialVersionUID = 5644713955100399814L;

    public String cid;
    public AIMMsgContent content;
    public ArrayList<DPSUserId> receivers;
    public HashMap<String, String> extension;
    public HashMap<String, String> localExtension;
    public HashMap<String, String> callbackCtx;
    /**
     * Defaults to false; every reference field starts null with the no-argument constructor.
     */
    public boolean groupShare = false;

    /**
     * Three HashMap<String, String> parameters sit in a row, so passing extension, localExtension
     * and callbackCtx in the wrong order compiles without warning.
     */
    public AIMMsgSendMessage(
            String cid,
            AIMMsgContent content,
            ArrayList<DPSUserId> receivers,
            HashMap<String, String> extension,
            HashMap<String, String> localExtension,
            HashMap<String, String> callbackCtx,
            boolean groupShare) {
        this.cid = cid;
        this.content = content;
        this.receivers = receivers;
        this.extension = extension;
        this.localExtension = localExtension;
        this.callbackCtx = callbackCtx;
        this.groupShare = groupShare;
    }

    public AIMMsgSendMessage() {
    }

    public String getCid() {
        return cid;
    }

    public AIMMsgContent getContent() {
        return content;
    }

    /**
     * Returns the stored list itself; adding to it changes who this message is addressed to.
     */
    public ArrayList<DPSUserId> getReceivers() {
        return receivers;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    public HashMap<String, String> getLocalExtension() {
        return localExtension;
    }

    public HashMap<String, String> getCallbackCtx() {
        return callbackCtx;
    }

    public boolean getGroupShare() {
        return groupShare;
    }

    @Override
    public String toString() {
        return "AIMMsgSendMessage{" +
                "cid=" + cid +
                ",content=" + content +
                ",receivers=" + receivers +
                ",extension=" + extension +
                ",localExtension=" + localExtension +
                ",callbackCtx=" + callbackCtx +
                ",groupShare=" + groupShare +
                "}";
    }
}
