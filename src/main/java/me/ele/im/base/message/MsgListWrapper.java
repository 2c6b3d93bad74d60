package me.ele.im.base.message;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of messages and whether more follow.
 */
public class MsgListWrapper {
    private final List<EIMMessage> messageList;
    private final boolean hasMore;

    private MsgListWrapper(List<EIMMessage> messageList, boolean hasMore) {
        // Null becomes an empty list, so getMessageList never returns null. A list that is passed
        // in is kept as is, not copied.
        this.messageList = messageList == null ? new ArrayList<EIMMessage>() : messageList;
        this.hasMore = hasMore;
    }

    public static MsgListWrapper build(List<EIMMessage> messageList, boolean hasMore) {
        return new MsgListWrapper(messageList, hasMore);
    }

    public List<EIMMessage> getMessageList() {
        return messageList;
    }

    public boolean hasMore() {
        return hasMore;
    }
}
