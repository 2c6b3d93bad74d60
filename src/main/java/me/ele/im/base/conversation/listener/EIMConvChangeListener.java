/*
 * Receives AIM conversation-change callbacks for one user and forwards them to the EIMState
 * notification hub. Each handled callback converts its batch with parseStoreList and then
 * parseAIMConvList, which also refreshes EIMConvManager's current conversation, and then fires one
 * or more notify calls. Most handled events fire the generic conversation-update notification,
 * some followed by a specific one. Last-message and unread changes fire only their own
 * notification and not the update. Tag, biz-type and typing events are received but produce no
 * notification.
 */
package me.ele.im.base.conversation.listener;

import com.alibaba.dingpaas.aim.AIMConvChangeListener;
import com.alibaba.dingpaas.aim.AIMConvTypingCommand;
import com.alibaba.dingpaas.aim.AIMConvTypingMessageContent;
import com.alibaba.dingpaas.aim.AIMConversation;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.EIMState;
import me.ele.im.base.conversation.EIMConversation;

/**
 * 会话变更监听器
 */
public class EIMConvChangeListener extends BaseConvListener implements AIMConvChangeListener {
    /**
     * The user id ties this listener to one account; ConvListenerManager finds it by that id.
     */
    public EIMConvChangeListener(String eimUserId, EIMState state) {
        super(eimUserId, state);
    }

    /**
     * 会话（P2P、Group）状态变化
     * 目前有返回的是：blockMode（会话屏蔽免打扰发生变化），用户自己需要根据对应的业务类型识别具体的会话信息
     * （加入黑名单之后该P2P会话数据不可用）：
     * @param conversations
     */
    @Override
    public void onConvStatusChanged(ArrayList<AIMConversation> conversations) {
        // The batch is converted once and reused for both notifications, so both receive the same
        // wrapper instances.
        List<EIMConversation> eimConvList = parseAIMConvList(parseStoreList(conversations));
        // 通知会话发生了变化（内部回调）
        mState.getNotification().notifyConversationUpdate(eimConvList);

        // 通知会话状态发生了变化（外部回调）
        mState.getNotification().notifyConversationStatusChanged(eimConvList);
    }

    /**
     * 会话（P2P、Group）最新消息同步；包括：消息撤回、消息已读回执流水、新消息达到
     *
     * @param conversations
     */
    @Override
    public void onConvLastMessageChanged(ArrayList<AIMConversation> conversations) {
        // Only the last-message notification fires here; listeners that wait for the generic
        // update are not called for this event.
        List<EIMConversation> eimConvList = parseAIMConvList(parseStoreList(conversations));
        // 通知会话最新消息发生了变化（内部回调）
        mState.getNotification().notifyConversationLastMsgChanged(eimConvList);
    }

    /**
     * 会话（P2P、Group）未读消息数标记变化
     * 未读消息数的变化会在一个会话的消息被提升水位的时候触发（消息落盘相关协议），
     * 当用户产生已读行为的时候是否发起消息提升水位请求
     *
     * @param conversations
     */
    @Override
    public void onConvUnreadCountChanged(ArrayList<AIMConversation> conversations) {
        // Only the unread-count notification fires; the generic update is not sent.
        List<EIMConversation> eimConvList = parseAIMConvList(parseStoreList(conversations));
        // 通知会话未读数发生了变化（内部回调）
        mState.getNotification().notifyConversationUnReadCountChanged(eimConvList);
    }

    /**
     * 会话（P2P、Group）扩展字段变化
     * 监听信息变更
     *
     * @param conversationChanged
     */
    @Override
    public void onConvExtensionChanged(ArrayList<AIMConversation> conversationChanged) {
        // A remote ext change fires three notifications in this order, all with the same list: the
        // generic update, then member count, then the external extension change.
        List<EIMConversation> eimConvList = parseAIMConvList(parseStoreList(conversationChanged));
        // 通知扩展字段发生了变化（内部回调）
        mState.getNotification().notifyConversationUpdate(eimConvList);

        // 通知会话成员数变化（内部回调）
        mState.getNotification().notifyConversationMembersCountChanged(eimConvList);

        // 通知会话扩展字段发生了变化（外部回调）
        mState.getNotification().notifyConversationExtensionChanged(eimConvList);
    }

    /**
     * 会话（P2P、Group）本地扩展字段变化
     *
     * @param conversationChanged
     */
    @Override
    public void onConvLocalExtensionChanged(ArrayList<AIMConversation> conversationChanged) {
        // Local ext changes fire only the generic update, unlike remote ext changes, which also
        // notify member count and external listeners.
        List<EIMConversation> eimConvList = parseAIMConvList(parseStoreList(conversationChanged));
        // 通知本地扩展字段发生了变化（内部回调）
        mState.getNotification().notifyConversationUpdate(eimConvList);
    }

    /**
     * 会话（P2P、Group）用户扩展字段发生变化事件，如：置顶、免打扰状态
     *
     * @param conversationChanged
     */
    @Override
    public void onConvUserExtensionChanged(ArrayList<AIMConversation> conversationChanged) {
        // Handled like the local ext case, with a single generic update.
        List<EIMConversation> eimConvList = parseAIMConvList(parseStoreList(conversationChanged));
        // 通知会话发生了变化（内部回调）
        mState.getNotification().notifyConversationUpdate(eimConvList);
    }

    /**
     * 会话（P2P、Group）消息免打扰状态变化
     *
     * @param conversationChanged
     */
    @Override
    public void onConvNotificationChanged(ArrayList<AIMConversation> conversationChanged) {
        // Handled like the local ext case, with a single generic update.
        List<EIMConversation> eimConvList = parseAIMConvList(parseStoreList(conversationChanged));
        // 通知会话发生了变化（内部回调）
        mState.getNotification().notifyConversationUpdate(eimConvList);
    }

    /**
     * 会话（P2P、Group）置顶状态变更
     *
     * @param conversations
     */
    @Override
    public void onConvTopChanged(ArrayList<AIMConversation> conversations) {
        // The top-rank notification fires after the generic update, and both get the same
        // converted list.
        List<EIMConversation> eimConvList = parseAIMConvList(parseStoreList(conversations));

        // 通知会话发生了变化（内部回调）
        mState.getNotification().notifyConversationUpdate(eimConvList);

        // 会话UI排序已经更新（内部回调）
        mState.getNotification().notifyConversationTopRankChanged(eimConvList);
    }

    /**
     * Draft changes are forwarded as a plain conversation update; no draft-specific notification
     * is fired.
     */
    @Override
    public void onConvDraftChanged(ArrayList<AIMConversation> conversations) {
        List<EIMConversation> eimConvList = parseAIMConvList(parseStoreList(conversations));

        // 通知会话发生了变化（内部回调）
        mState.getNotification().notifyConversationUpdate(eimConvList);
    }

    /**
     * 会话（P2P、Group）提示CLEAR事件事件，返回的会话，调用方：(removeAllMessageInConv)
     *
     * @param conversations
     */
    @Override
    public void onConvClearMessage(ArrayList<AIMConversation> conversations) {
        // Clearing messages is reported only as a generic update, not through the last-message
        // notification.
        List<EIMConversation> eimConvList = parseAIMConvList(parseStoreList(conversations));
        // 通知会话发生了变化（内部回调）
        mState.getNotification().notifyConversationUpdate(eimConvList);
    }

    /**
     * 会话用户标签变化事件；返回所有变化了这个标签的会话
     *
     * @param conversations
     */
    @Override
    public void onConvUTagsChanged(ArrayList<AIMConversation> conversations) {

    }

    /**
     * 会话（P2P、Group）业务类型变化事件，被调用方：(initializeConversationInfo)
     *
     * @param conversations
     */
    @Override
    public void onConvBizTypeChanged(ArrayList<AIMConversation> conversations) {

    }

    /**
     * 会话内会话输入状态事件通知
     *
     * @param conversationId 会话ID
     * @param command        输入状态（开始/结束输入）
     * @param contents       会话输入POINTPRIVATE下为单聊内容，GROUPPRIVATE下为指定群成员内容，GROUPPUBLIC下为群内所有成员
     */
    @Override
    public void onConvTypingEvent(String conversationId, AIMConvTypingCommand command, AIMConvTypingMessageContent contents) {

    }
}
