/*
 * Immutable holder that ties a conversation's raw info string, order id and tracking id to its
 * EIMConversation. The constructor and every getter except getRawConversation are package-private,
 * so only code in this package can build one or read the ids.
 */
package me.ele.im.uikit.conversation;

import me.ele.im.base.conversation.EIMConversation;

public class ConversationInfo {

    private final String rawInfo;
    private final String orderId;
    private final String trackingId;
    private final EIMConversation rawConversation;

    ConversationInfo(String rawInfo, String orderId, String trackingId,
                            EIMConversation rawConversation) {
        this.rawInfo = rawInfo;
        this.orderId = orderId;
        this.trackingId = trackingId;
        this.rawConversation = rawConversation;
    }

    public EIMConversation getRawConversation() {
        return rawConversation;
    }

    String getRawInfo() {
        return rawInfo;
    }

    String getOrderId() {
        return orderId;
    }

    String getTrackingId() {
        return trackingId;
    }
}
