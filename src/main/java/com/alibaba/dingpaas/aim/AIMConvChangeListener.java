package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 会话属性变化
 */
public interface AIMConvChangeListener {
    /**
     * Every change callback receives a list of conversations. Only the typing event comes for a
     * single cid, with a command and content.
     */
    void onConvStatusChanged(ArrayList<AIMConversation> conversations);

    void onConvLastMessageChanged(ArrayList<AIMConversation> conversations);

    void onConvUnreadCountChanged(ArrayList<AIMConversation> conversations);

    void onConvExtensionChanged(ArrayList<AIMConversation> conversations);

    void onConvLocalExtensionChanged(ArrayList<AIMConversation> conversations);

    void onConvUserExtensionChanged(ArrayList<AIMConversation> conversations);

    void onConvNotificationChanged(ArrayList<AIMConversation> conversations);

    void onConvTopChanged(ArrayList<AIMConversation> conversations);

    void onConvDraftChanged(ArrayList<AIMConversation> conversations);

    void onConvUTagsChanged(ArrayList<AIMConversation> conversations);

    void onConvBizTypeChanged(ArrayList<AIMConversation> conversations);

    void onConvClearMessage(ArrayList<AIMConversation> conversations);

    void onConvTypingEvent(String cid, AIMConvTypingCommand command, AIMConvTypingMessageContent content);

}
