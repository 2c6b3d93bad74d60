/*
 * Carries one chat search hit, made up of the matching message and the list of highlight ranges
 * within it, with getters and a string form.
 */
package com.alibaba.dingpaas.aim;

import java.io.Serializable;

public final class AIMSearchChatResult implements Serializable {

private static final long serialVersionUID = 6581211062623079970L;

    public AIMMessage message;
    /**
     * 命中的高亮区间
     */
    public java.util.ArrayList<AIMSearchHighlightRange> ranges;

    public AIMSearchChatResult(
            AIMMessage message,
            java.util.ArrayList<AIMSearchHighlightRange> ranges) {
        this.message = message;
        // The list is kept by reference, so any later changes the caller makes to it show up here,
        // and a null list is stored as passed.
        this.ranges = ranges;
    }

    public AIMSearchChatResult() {}

    public AIMMessage getMessage() {
        return message;
    }

    public java.util.ArrayList<AIMSearchHighlightRange> getRanges() {
        return ranges;
    }

    @Override
    public String toString() {
        return "AIMSearchChatResult{" +
                "message=" + message +
                ",ranges=" + ranges +
                "}";
    }
}
