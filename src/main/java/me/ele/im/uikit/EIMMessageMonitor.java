package me.ele.im.uikit;

import java.util.List;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.base.message.EIMMessageQueryArgs;
import me.ele.im.uikit.message.model.Message;

/**
 * 监听消息数据加载成功与失败
 */

public interface EIMMessageMonitor {

    /**
     * 消息数据加载成功时回调
     *
     * @param conversationId
     * @param args
     * @param sourceMessages
     */
    void onMessageFetchSuccess(String conversationId, EIMMessageQueryArgs args, List<EIMMessage> sourceMessages);

    /**
     * 消息数据加载成功后拼装成前端展示时的数据，如：聚合等
     *
     * @param conversationId 会话id
     * @param args {@link EIMMessageQueryArgs}
     * @param messages 前端展示消息列表数据
     */
    void onMessageAssembled(String conversationId, EIMMessageQueryArgs args, List<Message> messages);

    /**
     * 消息数据加载失败时回调
     *
     * @param conversationId conversationId
     * @param args           {@link EIMMessageQueryArgs}
     * @param code           code
     * @param msg            msg
     */
    void onMessageFetchFailed(String conversationId, EIMMessageQueryArgs args, String code, String msg);

}
