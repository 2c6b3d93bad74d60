/*
 * Chat conversation model assembled through Builder and optionally backed by a raw
 * EIMConversation. When the raw conversation is present, the getters for id, order id, unread
 * count, times and last sender read it live, and the builder's copies serve only as a fallback.
 * Display fields such as title, avatar, order type and knight data are copied from the raw
 * conversation once, in the constructor, and stay settable afterwards. Getters for order type,
 * knight data and group type replace missing values with defaults.
 */
package me.ele.im.uikit;

import android.text.TextUtils;

import java.util.List;

import me.ele.im.base.EIMBizGroupType;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.message.EIMMessage;

public class Conversation {

    /**
     * Set only through Builder.setMessageType and returned unchanged; the constructor never
     * derives it.
     */
    public enum MessageType {
        TEXT,
        AT,
        IMAGE,
        VIDEO,
        VOICE,
        SYSTEM,
        UNKNOWN,
        ELE_REMINDER,
        ELE_TEMPLATE,
        ELE_RED_PACKET,
        ELE_AUTO_REPLY,
        ACTION_SYSTEM,
        GEO,
        ELE_SHOP_INFO,
        ELE_TEMPLATE_TEXT,
        ELE_SYSTEM_MULTI_TEXT,
        ELE_MULTI_TEXT,
        ELE_MIST_MESSAGE
    }

    public final String conversationId;
    public final int conversationType;
    public final EIMSdkVer imVersion;
    public final String identifySessionID;
    public final String orderId;
    public final String trackingId;
    public final int unreadCount;
    public final long updateTime;
    public final long createTime;
    public final MessageType messageType;
    public final String content;
    public final String lastMessageSenderId;
    public final String ext;
    public final List<MemberInfo> members;
    public final EIMMessage rawMessage;
    public final EIMConversation rawConversation;

    /**
     * These display fields are public and mutable. They are filled from the raw conversation only
     * at construction, so later changes there reach them only if they are reassigned.
     */
    public String userAvatar;
    public String title;

    public String orderType;
    public String knightName;
    public String knightIcon;
    public EIMBizGroupType groupType;

    /**
     * Both stay false when no raw conversation was given.
     */
    public boolean hasMsgToReply;
    public boolean hasNeedToReply;

    public Conversation(Builder builder) {
        this.conversationId = builder.conversationId;
        this.conversationType = builder.conversationType;
        // The raw conversation is optional. Without one the version stays null.
        this.imVersion = builder.rawConversation != null ? builder.rawConversation.getImVersion() : null;
        // Built from builder.conversationId, not rawConversation.getId(). Example: id "42" with
        // SDK_2_0 gives "42-2". Any other version, or null when there is no raw conversation,
        // gives "42-1". A null id yields "null-1", because String.format prints null as that text.
        this.identifySessionID = String.format("%s%s", builder.conversationId, imVersion == EIMSdkVer.SDK_2_0 ? "-2" : "-1");
        this.orderId = builder.orderId;
        this.trackingId = builder.trackingId;
        this.unreadCount = builder.unreadCount;
        this.updateTime = builder.updateTime;
        this.createTime = builder.createTime;
        this.messageType = builder.messageType;
        this.content = builder.content;
        this.ext = builder.ext;
        this.members = builder.members;
        this.lastMessageSenderId = builder.lastMessageSenderId;
        this.rawMessage = builder.rawMessage;
        this.rawConversation = builder.rawConversation;

        if (builder.rawConversation != null) {
            orderType = builder.rawConversation.getOrderType();
            knightName = builder.rawConversation.getKnightName();
            knightIcon = builder.rawConversation.getKnightIcon();
            groupType = builder.rawConversation.getGroupType();
            title = builder.rawConversation.getName();
            userAvatar = builder.rawConversation.getUserAvatar();

            hasMsgToReply = builder.rawConversation.hasMsgToReply();
            hasNeedToReply = builder.rawConversation.hasNeedToReply();
        }
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * The raw conversation's last message wins. The builder value is used only when there is no
     * raw conversation, or when it has no last message.
     */
    public String getLastMessageSenderId() {
        if (this.rawConversation != null
                && this.rawConversation.getLastMessage() != null) {
            return this.rawConversation.getLastMessage().getSenderId();
        } else {
            return lastMessageSenderId;
        }
    }

    /**
     * With a raw conversation, its id is returned even where it differs from the builder id used
     * in identifySessionID.
     */
    public String getConversationId() {
        if (rawConversation != null) {
            return rawConversation.getId();
        } else {
            return conversationId;
        }
    }

    public int getConversationType() {
        return conversationType;
    }

    public String getOrderId() {
        if (rawConversation != null) {
            return rawConversation.getOrderId();
        } else {
            return orderId;
        }
    }

    public EIMSdkVer getImVersion() {
        return imVersion;
    }

    @Deprecated
    public String getTrackingId() {
        return trackingId;
    }

    /**
     * Reads the raw count live, so it reflects updates made after construction. Without a raw
     * conversation it returns the builder value, which defaults to 0.
     */
    public int getUnreadCount() {
        if (rawConversation != null) {
            return rawConversation.getUnReadCount();
        } else {
            return unreadCount;
        }
    }

    public long getUpdateTime() {
        if (rawConversation != null) {
            return rawConversation.getUpdateTime();
        } else {
            return updateTime;
        }
    }

    public long getCreateTime() {
        if (rawConversation != null) {
            return rawConversation.getCreateTime();
        } else {
            return createTime;
        }
    }

    @Deprecated
    public MessageType getMessageType() {
        return messageType;
    }

    @Deprecated
    public String getContent() {
        return content;
    }

    @Deprecated
    public String getExt() {
        return ext;
    }

    @Deprecated
    public List<MemberInfo> getMembers() {
        return members;
    }

    public EIMMessage getRawMessage() {
        return rawMessage;
    }

    public EIMConversation getRawConversation() {
        return rawConversation;
    }

    /**
     * Null and empty order types both read as "1".
     */
    public String getOrderType() {
        if (TextUtils.isEmpty(orderType)) {
            return "1";
        }
        return orderType;
    }

    public String getKnightName() {
        return knightName == null ? "" : knightName;
    }

    public String getKnightIcon() {
        return knightIcon == null ? "" : knightIcon;
    }

    /**
     * Falls back to EIMBizGroupType.UR when no group type was copied or set.
     */
    public EIMBizGroupType getGroupType() {
        return groupType == null ? EIMBizGroupType.UR : groupType;
    }

    public String getIdentifySessionID() {
        return identifySessionID;
    }

    public boolean hasMsgToReply() {
        return hasMsgToReply;
    }

    public boolean hasNeedToReply() {
        return hasNeedToReply;
    }

    /**
     * Prints the constructor-time field values, not the live values the getters return, and leaves
     * out conversationId and the display fields.
     */
    @Override
    public String toString() {
        return "Conversation{" +
                "conversationType=" + conversationType +
                ", imVersion=" + imVersion +
                ", identifySessionID='" + identifySessionID + '\'' +
                ", orderId='" + orderId + '\'' +
                ", trackingId='" + trackingId + '\'' +
                ", unreadCount=" + unreadCount +
                ", updateTime=" + updateTime +
                ", createTime=" + createTime +
                ", messageType=" + messageType +
                ", content='" + content + '\'' +
                ", lastMessageSenderId='" + lastMessageSenderId + '\'' +
                ", ext='" + ext + '\'' +
                ", members=" + members +
                ", rawMessage=" + rawMessage +
                ", rawConversation=" + rawConversation +
                '}';
    }

    /**
     * Plain setters with no checks. setRawConversation is optional.
     */
    public static class Builder {
        /**
         * Unset fields keep Java defaults, null references and zero numbers, and the plain getters
         * return them as they are.
         */
        String conversationId;
        int conversationType;
        String orderId;
        String trackingId;
        int unreadCount;
        long updateTime;
        long createTime;
        MessageType messageType;
        String content;
        String lastMessageSenderId;
        String ext;
        List<MemberInfo> members;
        EIMMessage rawMessage;
        EIMConversation rawConversation;

        public Builder setConversationId(String conversationId) {
            this.conversationId = conversationId;
            return this;
        }

        public Builder setConversationType(int conversationType) {
            this.conversationType = conversationType;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setTrackingId(String trackingId) {
            this.trackingId = trackingId;
            return this;
        }

        public Builder setUnreadCount(int unreadCount) {
            this.unreadCount = unreadCount;
            return this;
        }

        public Builder setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
            return this;
        }

        public Builder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder setMessageType(MessageType messageType) {
            this.messageType = messageType;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setLastMessageSenderId(String lastMessageSenderId) {
            this.lastMessageSenderId = lastMessageSenderId;
            return this;
        }

        public Builder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        public Builder setMembers(List<MemberInfo> members) {
            this.members = members;
            return this;
        }

        public Builder setRawMessage(EIMMessage rawMessage) {
            this.rawMessage = rawMessage;
            return this;
        }

        public Builder setRawConversation(EIMConversation rawConversation) {
            this.rawConversation = rawConversation;
            return this;
        }

        /**
         * Each call creates a new Conversation from the builder's current values, so the builder
         * can be reused; the member list is passed by reference, not copied.
         */
        public Conversation build() {
            return new Conversation(this);
        }
    }

}
