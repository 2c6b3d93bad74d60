/*
 * Converts one IM search hit into a conversation plus its matching messages, each wrapped in the
 * RN model classes.
 */
package me.ele.saas.retail.im.model;

import java.util.ArrayList;
import java.util.List;

import me.ele.im.base.message.EIMMessage;
import me.ele.im.uikit.search.EIMSearchResult;

public class RNSearchResult {
    private RNConversation conversation;
    private List<RNMessage> messageList;
    /**
     * The constructor does not set this, so getTotalCount returns -1.
     */
    private int totalCount = -1;

    public RNSearchResult(EIMSearchResult searchResult) {
        conversation = new RNConversation(searchResult.getConversation());
        messageList = convertMessages(searchResult.getMessageList());
    }

    /**
     * Keeps the source order; an empty list gives an empty list, while a null list throws
     * NullPointerException in the loop.
     */
    private List<RNMessage> convertMessages(List<EIMMessage> messageList) {
        List<RNMessage> res = new ArrayList<>();
        for (EIMMessage message: messageList) {
            res.add(new RNMessage(message));
        }

        return res;
    }

    public List<RNMessage> getMessageList() {
        return messageList;
    }

    public RNConversation getConversation() {
        return conversation;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
