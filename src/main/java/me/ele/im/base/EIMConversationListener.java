/*
 * Callback contract for conversation changes tied to the IM user id returned by getEimUserId. Each
 * change callback receives a batch as a list of EIMConversation objects, except onDismiss, which
 * receives an EIMGroup list. EIMConversationAdapter gives default bodies for every callback except
 * getEimUserId, so implementers can override only what they need.
 */
package me.ele.im.base;

import java.util.List;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.group.EIMGroup;

/**
 * 会话变更监听
 */
public interface EIMConversationListener {
    String getEimUserId();

    void onOnRefreshed(List<EIMConversation> convList);

    void onCreate(List<EIMConversation> convList);

    void onDelete(List<EIMConversation> convList);

    void onStatusChanged(List<EIMConversation> convList);

    void onIconChanged(List<EIMConversation> convList);

    void onUpdate(List<EIMConversation> convList);

    void onClearMessage(List<EIMConversation> convList);

    void onAtMeStatusChanged(List<EIMConversation> convList);

    void onUnreadCountChanged(List<EIMConversation> convList);

    void onSilenceChange(List<EIMConversation> convList);

    void onMemberChanged(List<EIMConversation> convList);

    void onDismiss(List<EIMGroup> groupList);

    void onDraftChanged(List<EIMConversation> ConversationList);

    void onTopChanged(List<EIMConversation> convList);

    void onTagChanged(List<EIMConversation> convList);

    void onTitleChanged(List<EIMConversation> convList);

    void onNotificationChanged(List<EIMConversation> convList);

    void onLatestMessageChanged(List<EIMConversation> convList);

    void onRemoteExtChanged(List<EIMConversation> convList);

    void onLocalExtChanged(List<EIMConversation> convList);

    void onRemotePrivateExtChanged(List<EIMConversation> convList);
}
