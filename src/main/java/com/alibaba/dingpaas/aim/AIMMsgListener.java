package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 新消息
 */
public interface AIMMsgListener {
    /**
     * Additions arrive as AIMNewMessage; removals and stores arrive as AIMMessage.
     */
    void onAddedMessages(ArrayList<AIMNewMessage> msgs);

    void onRemovedMessages(ArrayList<AIMMessage> msgs);

    void onStoredMessages(ArrayList<AIMMessage> msgs);

}
