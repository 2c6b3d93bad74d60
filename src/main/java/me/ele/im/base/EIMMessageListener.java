/*
 * Callback contract for message events of one IM user id. It covers sending, send success and
 * failure, receipt, read, recall, deletion, and content and extension changes. Each event delivers
 * a list of EIMMessage objects, so one call may report several messages.
 */
package me.ele.im.base;

import java.util.List;

import me.ele.im.base.message.EIMMessage;

/**
 * IM 消息回调
 */
public interface EIMMessageListener {
    String getEimUserId();

    void onMessageSending(List<EIMMessage> messageList);

    void onMessageSendSuccess(List<EIMMessage> messageList);

    void onMessageSendFailed(List<EIMMessage> messageList);

    void onMessageRemoteExtChanged(List<EIMMessage> messageList);

    void onMessageLocalExtChanged(List<EIMMessage> messageList);

    void onMessageRemotePrivateExtChanged(List<EIMMessage> messageList);

    void onMessageDelete(List<EIMMessage> messageList);

    void onMessageBeRead(List<EIMMessage> messageList);

    void onMessageReceive(List<EIMMessage> messageList);

    void onContentChanged(List<EIMMessage> messageList);

    void onMessageBeRecalled(List<EIMMessage> messageList);
}
