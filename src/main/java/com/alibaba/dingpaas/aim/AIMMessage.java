package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSUserId;
import java.util.HashMap;

/**
 * 消息
 */
public final class AIMMessage implements java.io.Serializable {
    /**
     * Changing this number makes previously serialized instances fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 2430837658727678559L;

    /**
     * All fields are public and mutable. Nothing in this class validates them, so any object field
     * may be null unless it has been set.
     */
    public String cid;
    public String mid;
    public String localid;
    public DPSUserId sender;
    /**
     * These initializers apply to the no-argument constructor. The full constructor overwrites
     * them with its arguments.
     */
    public long createdAt = 0;
    public int unreadCount = 0;
    public int receiverCount = 0;
    public boolean isRead = false;
    public boolean isRecall = false;
    public HashMap<String, String> extension;
    public HashMap<String, String> localExtension;
    public HashMap<String, String> userExtension;
    public AIMMsgContent content;
    public AIMMsgSendStatus status;
    public AIMMsgDisplayStyle displayStyle;
    public AIMMsgRecallFeature recallFeature;
    public String bizInfo;

    public AIMMessage(
            String cid,
            String mid,
            String localid,
            DPSUserId sender,
            long createdAt,
            int unreadCount,
            int receiverCount,
            boolean isRead,
            boolean isRecall,
            HashMap<String, String> extension,
            HashMap<String, String> localExtension,
            HashMap<String, String> userExtension,
            AIMMsgContent content,
            AIMMsgSendStatus status,
            AIMMsgDisplayStyle displayStyle,
            AIMMsgRecallFeature recallFeature,
            String bizInfo) {
        // Each reference is stored as given, so the maps and content stay shared with the caller.
        this.cid = cid;
        this.mid = mid;
        this.localid = localid;
        this.sender = sender;
        this.createdAt = createdAt;
        this.unreadCount = unreadCount;
        this.receiverCount = receiverCount;
        this.isRead = isRead;
        this.isRecall = isRecall;
        this.extension = extension;
        this.localExtension = localExtension;
        this.userExtension = userExtension;
        this.content = content;
        this.status = status;
        this.displayStyle = displayStyle;
        this.recallFeature = recallFeature;
        this.bizInfo = bizInfo;
    }

    public AIMMessage() {
    }

    public String getCid() {
        return cid;
    }

    public String getMid() {
        return mid;
    }

    public String getLocalid() {
        return localid;
    }

    public DPSUserId getSender() {
        return sender;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getReceiverCount() {
        return receiverCount;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public boolean getIsRecall() {
        return isRecall;
    }

    /**
     * Returns the live map, not a copy, so changes made through it alter this message. The same
     * holds for the other two map getters.
     */
    public HashMap<String, String> getExtension() {
        return extension;
    }

    public HashMap<String, String> getLocalExtension() {
        return localExtension;
    }

    public HashMap<String, String> getUserExtension() {
        return userExtension;
    }

    public AIMMsgContent getContent() {
        return content;
    }

    public AIMMsgSendStatus getStatus() {
        return status;
    }

    public AIMMsgDisplayStyle getDisplayStyle() {
        return displayStyle;
    }

    public AIMMsgRecallFeature getRecallFeature() {
        return recallFeature;
    }

    public String getBizInfo() {
        return bizInfo;
    }

    @Override
    public String toString() {
        // Nested objects print through their own toString, and null fields print as "null".
        return "AIMMessage{" +
                "cid=" + cid +
                ",mid=" + mid +
                ",localid=" + localid +
                ",sender=" + sender +
                ",createdAt=" + createdAt +
                ",unreadCount=" + unreadCount +
                ",receiverCount=" + receiverCount +
                ",isRead=" + isRead +
                ",isRecall=" + isRecall +
                ",extension=" + extension +
                ",localExtension=" + localExtension +
                ",userExtension=" + userExtension +
                ",content=" + content +
                ",status=" + status +
                ",displayStyle=" + displayStyle +
                ",recallFeature=" + recallFeature +
                ",bizInfo=" + bizInfo +
                "}";
    }
}
