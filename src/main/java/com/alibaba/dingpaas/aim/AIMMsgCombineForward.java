/*
 * Serializable value holder for one entry of a combined forward: sender, conversation and message
 * ids, creation time, nested combined content and a string extension map. Fields are public and
 * the getters return the same references, so callers may read or change either way; toString
 * concatenates the fields in declaration order.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.io.Serializable;
import java.util.HashMap;

public final class AIMMsgCombineForward implements Serializable {
    /**
     * Fixed so serialized instances stay readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -8287429830716310790L;

    public DPSUserId sender;

    public String cid;

    public String mid;

    /**
     * Stays 0 when the no-argument constructor is used.
     */
    public long createdAt = 0;

    public AIMMsgInnerCombineContent combineContent;

    /**
     * Null unless set; the getter hands back this map itself, so changes through it alter this
     * object.
     */
    public HashMap<String,String> extension;

    public AIMMsgCombineForward() {
    }

    /**
     * Stores each argument reference as given, without copying or null checks.
     */
    public AIMMsgCombineForward(
            DPSUserId sender,
            String cid,
            String mid,
            long createdAt,
            AIMMsgInnerCombineContent combineContent,
            HashMap<String,String> extension) {
        this.sender = sender;
        this.cid = cid;
        this.mid = mid;
        this.createdAt = createdAt;
        this.combineContent = combineContent;
        this.extension = extension;
    }

    public DPSUserId getSender() {
        return this.sender;
    }

    public String getCid() {
        return this.cid;
    }

    public String getMid() {
        return this.mid;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public AIMMsgInnerCombineContent getCombineContent() {
        return this.combineContent;
    }

    public HashMap<String,String> getExtension() {
        return this.extension;
    }

    @Override
    public String toString() {
        return "AIMMsgCombineForward{" +
                "sender=" + this.sender +
            ",cid=" + this.cid +
            ",mid=" + this.mid +
            ",createdAt=" + this.createdAt +
            ",combineContent=" + this.combineContent +
            ",extension=" + this.extension +
        "}";
    }
}
