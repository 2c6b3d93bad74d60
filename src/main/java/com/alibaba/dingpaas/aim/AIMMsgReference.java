/*
 * Describes a referenced message: its sender, cid and mid, creation time, referenced content and a
 * string-to-string extension map. All fields are public and the getters return them directly, so a
 * caller holding the returned map changes the object's own map.
 */
package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 引用消息内容结构
 */
public final class AIMMsgReference implements Serializable {
    private static final long serialVersionUID = 3785406125884320994L;
    public DPSUserId sender;
    public String cid;
    public String mid;
    /**
     * Stays zero when no value is given, as with the no-argument constructor.
     */
    public long createdAt = 0;
    public AIMMsgReferenceContent referenceContent;
    public HashMap<String, String> extension;

    public AIMMsgReference() {
    }

    public AIMMsgReference(
            DPSUserId sender,
            String cid,
            String mid,
            long createdAt,
            AIMMsgReferenceContent referenceContent,
            HashMap<String, String> extension) {
        this.sender = sender;
        this.cid = cid;
        this.mid = mid;
        this.createdAt = createdAt;
        this.referenceContent = referenceContent;
        // Keeps the caller's map instance itself, so any later changes the caller makes to that
        // map are visible through this object.
        this.extension = extension;
    }

    public DPSUserId getSender() {
        return sender;
    }

    public String getCid() {
        return cid;
    }

    public String getMid() {
        return mid;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public AIMMsgReferenceContent getReferenceContent() {
        return referenceContent;
    }

    public HashMap<String, String> getExtension() {
        return extension;
    }

    /**
     * Calculates <code>String</code> representation.<br>
     *
     * @return <code>String</code> representation.
     */
    @Override
    public String toString() {
        // The extension map prints through HashMap.toString, in the map's iteration order rather
        // than its insertion order.
        return "AIMMsgReference{" +
                "sender=" + sender +
                ",cid=" + cid +
                ",mid=" + mid +
                ",createdAt=" + createdAt +
                ",referenceContent=" + referenceContent +
                ",extension=" + extension +
                "}";
    }

}
