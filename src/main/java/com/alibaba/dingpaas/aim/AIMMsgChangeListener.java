package com.alibaba.dingpaas.aim;

import java.util.ArrayList;

/**
 * 消息属性变化
 */
public interface AIMMsgChangeListener {
    /**
     * Every callback except the last receives a list, so one call can cover several messages.
     */
    void onMsgUnreadCountChanged(ArrayList<AIMMessage> msgs);

    void onMsgExtensionChanged(ArrayList<AIMMessage> msgs);

    void onMsgLocalExtensionChanged(ArrayList<AIMMessage> msgs);

    void onMsgUserExtensionChanged(ArrayList<AIMMessage> msgs);

    void onMsgReadStatusChanged(ArrayList<AIMMessage> msgs);

    void onMsgStatusChanged(ArrayList<AIMMessage> msgs);

    void onMsgRecalled(ArrayList<AIMMessage> msgs);

    void onMsgSendMediaProgressChanged(AIMMsgSendMediaProgress progress);

}
