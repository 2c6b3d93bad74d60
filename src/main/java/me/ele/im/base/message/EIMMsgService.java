package me.ele.im.base.message;

import com.alibaba.dingpaas.aim.AIMMsgReadStatus;
import com.alibaba.dingpaas.aim.AIMMsgRecallMsgListener;

import java.util.List;
import java.util.Map;

import me.ele.im.base.EIMMessageListener;
import me.ele.im.base.EIMRequestCallback;
import me.ele.im.base.InvocationFuture;
import me.ele.im.base.constant.EIMConversationTypeEnum;
import me.ele.im.base.constant.EIMSdkVer;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.message.atmsg.AtMsgLocal;

/**
 * Message service of the IM SDK: send, read, recall, history, extensions and listeners.
 */
public interface EIMMsgService {
    /**
     * This overload addresses the peer by uid. The next one addresses a conversation by id and
     * also takes an SDK version.
     */
    void sendMessage(String clientId, String uid, EIMConversationTypeEnum type, EIMMessage message, Map<String, String> reactNativeParams);

    void sendMessage(String clientId, String conversationId, EIMConversationTypeEnum type, EIMSdkVer sdkver, EIMMessage eimMessage, Map<String, String> reactNativeParams);

    /**
     * Takes the conversation object rather than an id, unlike the send overloads.
     */
    void resendMessage(String clientId, EIMConversation conversation, EIMMessage eimMessage, Map<String, String> reactNativeParams);

    void sendMessageToLocal(String clientId, String conversationId, EIMConversationTypeEnum type, EIMMessage message);

    void readMessage(String clientId, EIMMessage eimMessage);

    void recallMessage(String clientId, EIMMessage eimMessage, AIMMsgRecallMsgListener listener);

    /**
     * Paged reads return a MsgListWrapper, whose hasMore says whether to ask for another page.
     * queryMessageHistory returns a bare list without that flag.
     */
    InvocationFuture<MsgListWrapper> queryMessageNextHistoryFromTime(String clientId, String conversationId, EIMConversationTypeEnum type, long findMessageTime, int count);

    InvocationFuture<MsgListWrapper> queryMessageNextHistory(String clientId, String conversationId, EIMConversationTypeEnum type, EIMMessageQueryArgs queryArgs, int count);

    InvocationFuture<List<EIMMessage>> queryMessageHistory(String clientId, String conversationId, EIMConversationTypeEnum type, EIMMessageQueryArgs queryArgs, int count);

    InvocationFuture<AIMMsgReadStatus> queryReadStatus(String clientId, EIMMessage eimMessage);

    InvocationFuture<Boolean> deleteMessage(String clientId, String userId, EIMConversationTypeEnum type, String messageId);

    /**
     * Of the extension calls, only the remote update returns a future. The local and set variants
     * report nothing back.
     */
    InvocationFuture<Void> updateRemoteExt(EIMMessage message, Map<String, String> extension);

    void updateLocalExt(String clientId, EIMMessage eimMessage, Map<String, String> extension);

    void setLocalExt(EIMMessage eimMessage, Map<String, String> extension);

    void setRemoteExt(EIMMessage eimMessage, Map<String, String> extension);

    /**
     * The unchecked exception is declared so that callers see it may be thrown.
     */
    void addMessageListener(String clientId, EIMMessageListener listener) throws RuntimeException;

    void removeMessageListener(EIMMessageListener listener);

    void getAtMessageType(String clientId, String convId, EIMRequestCallback<String> callBack);

    String getAtMessageType(EIMConversation conversation);

    int isStartAtContent(String content);

    /**
     * The parameter order differs from EIMAtMsgCache.getAtMessage, where isNew comes last.
     */
    void getAtMessage(String clientId, String convId, boolean isNew, EIMRequestCallback<AtMsgLocal> callBack);
}
