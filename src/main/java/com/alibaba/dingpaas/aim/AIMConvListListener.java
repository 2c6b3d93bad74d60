package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 会话列表变化
 */
public interface AIMConvListListener {
    void onAddedConversations(ArrayList<AIMConversation> conversations);

    /**
     * Removals carry only conversation ids, not conversation objects.
     */
    void onRemovedConversations(ArrayList<String> cids);

    void onRefreshedConversations(ArrayList<AIMConversation> conversations);

}
