/*
 * Holds one search hit: a conversation, the messages matched in it, and the total count the search
 * service reported. SearchHelper fills it; the conversation is null for single-conversation
 * searches.
 */
package me.ele.im.uikit.search;

import java.util.List;

import me.ele.im.base.conversation.EIMConversation;
import me.ele.im.base.message.EIMMessage;

public class EIMSearchResult {

    private EIMConversation conversation;
    private List<EIMMessage> messageList;

    /**
     * -1 means no total count has been set.
     */
    private int mTotalCount = -1;

    public EIMConversation getConversation() {
        return conversation;
    }

    public List<EIMMessage> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<EIMMessage> messageList) {
        this.messageList = messageList;
    }

    public EIMSearchResult(EIMConversation conversation, List<EIMMessage> messageList) {
        this.conversation = conversation;
        this.messageList = messageList;
    }

    @Override
    public String toString() {
        // Joins both parts with no separator and writes a placeholder for whichever part is null.
        return (conversation != null ? conversation.toString() : "conversation is null") + (messageList != null ? messageList.toString() : "messageList is null");
    }

    public void setTotalCount(int totalCount) {
        mTotalCount = totalCount;
    }

    public int getTotalCount() {
        return mTotalCount;
    }
}
