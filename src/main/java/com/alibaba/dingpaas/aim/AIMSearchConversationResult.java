package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 按内容搜索会话结果
 */
public final class AIMSearchConversationResult implements java.io.Serializable {
    private static final long serialVersionUID = 2845911500841625944L;

    public AIMConversation conversation;
    public AIMMessage firstMessage;
    /**
     * Each range ends at start + length, e.g. start 2 with length 3 covers positions 2 to 4.
     */
    public ArrayList<AIMSearchHighlightRange> ranges;
    /**
     * searchCount is a separate int and is not derived from ranges, so the two can differ.
     */
    public int searchCount = 0;

    public AIMSearchConversationResult(
            AIMConversation conversation,
            AIMMessage firstMessage,
            ArrayList<AIMSearchHighlightRange> ranges,
            int searchCount) {
        this.conversation = conversation;
        this.firstMessage = firstMessage;
        this.ranges = ranges;
        this.searchCount = searchCount;
    }

    public AIMSearchConversationResult() {
    }

    public AIMConversation getConversation() {
        return conversation;
    }

    public AIMMessage getFirstMessage() {
        return firstMessage;
    }

    public ArrayList<AIMSearchHighlightRange> getRanges() {
        return ranges;
    }

    public int getSearchCount() {
        return searchCount;
    }

    @Override
    public String toString() {
        return "AIMSearchConversationResult{" +
                "conversation=" + conversation +
                ",firstMessage=" + firstMessage +
                ",ranges=" + ranges +
                ",searchCount=" + searchCount +
                "}";
    }
}
