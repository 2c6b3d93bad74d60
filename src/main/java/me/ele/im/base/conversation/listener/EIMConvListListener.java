/*
 * Receives AIM conversation-list callbacks for one user and forwards added, removed and refreshed
 * conversations to the EIMState notification hub. Added and refreshed batches are converted with
 * parseStoreList and parseAIMConvList. Removals carry only ids and become bare placeholder
 * conversations.
 */
package me.ele.im.base.conversation.listener;

import com.alibaba.dingpaas.aim.AIMConvListListener;
import com.alibaba.dingpaas.aim.AIMConversation;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.EIMState;
import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.utils.UI;

public class EIMConvListListener extends BaseConvListener implements AIMConvListListener {
    public EIMConvListListener(String eimUserId, EIMState state) {
        super(eimUserId, state);
    }

    /**
     * 会话列表增加会话回调；返回新增加的会话
     *
     * @param conversations
     */
    @Override
    public void onAddedConversations(ArrayList<AIMConversation> conversations) {
        List<EIMConversation> eimConvList = parseAIMConvList(parseStoreList(conversations));

        // 新增了会话（内部回调）
        mState.getNotification().notifyConversationCreate(eimConvList);
    }

    /**
     * 会话列表删除会话回调；返回删除的会话ID
     *
     * @param conversationIds
     */
    @Override
    public void onRemovedConversations(ArrayList<String> conversationIds) {
        // The delete notification receives placeholders that hold only the cid and this listener's
        // user id.
        List<EIMConversation> eimConvList = parseAIMCidList(conversationIds);

        // 删除了会话（内部回调）
        mState.getNotification().notifyConversationDelete(eimConvList);
    }

    /**
     * 会话列表变化回调（一般用来获取会话列表）
     * 当会话列表启动取服务端数据并更新本地缓存后，触发此次调用，请保存第一次回调返回的会话
     *
     * @param conversations
     */
    @Override
    public void onRefreshedConversations(final ArrayList<AIMConversation> conversations) {
        // The notifications run inside the Runnable handed to UI.postDelayFixed, not directly in
        // this callback; the batch is captured as a final parameter so the Runnable can read it.
        UI.postDelayFixed(new Runnable() {
            @Override
            public void run() {
                // The batch is converted twice, so the create and refreshed notifications get
                // separate wrapper objects, and each conversion may again replace EIMConvManager's
                // current conversation.
                mState.getNotification().notifyConversationCreate(parseAIMConvList(parseStoreList(conversations)));
                mState.getNotification().notifyConversationOnRefreshed(parseAIMConvList(parseStoreList(conversations)));
            }
        });
    }

}
